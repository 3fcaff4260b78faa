/*
 * Handles one Shutterstock fetch result for a MusicViewModel, keeping the query, category and
 * order it was made with. If the view model's executor has been shut down, only a null is pushed
 * to its results. Otherwise the result, even null, goes to appendTracks. When the result carries
 * an error code together with a detail token, that token becomes the next after-cursor and
 * loadMore runs again.
 */
package app.fetch2;

import app.music.AssetResult;
import app.meta.ErrorCode;

import com.torletro.shutterstock.fetcher.OnFetchListener;

public final class ShutterstockFetchListener implements OnFetchListener{
    public final MusicViewModel owner;
    public final String query;
    public final String category;
    public final String orderBy;
    public ShutterstockFetchListener(MusicViewModel owner, String query, String category, String orderBy){
        this.owner = owner;
        this.query = query;
        this.category = category;
        this.orderBy = orderBy;
    }
    @Override
    public final void onFetch(Object result){
        AssetResult assetResult = (AssetResult)result;
        if(this.owner.getExecutor().isShutdown()){
            this.owner.getResults().setValue(null);
        }
        else{
            MusicViewModel owner = this.owner;
            String query = this.query;
            String category = this.category;
            String orderBy = this.orderBy;
            owner.appendTracks(assetResult,query,category,orderBy);
            if(assetResult != null){
                ErrorCode error = assetResult.getError();
                // An error without a code, or without a detail token, ends handling after
                // appendTracks.
                if(error != null && error.getCode() != null){
                    error = assetResult.getError();
                    ErrorCode.Detail detail = error.getDetail();
                    if(detail != null){
                        // Keep the token that came with the error and fetch again.
                        String token = detail.getToken();
                        if(token != null){
                            owner.setAfterCursor(token);
                            owner.loadMore();
                        }
                    }
                }
            }
        }
    }
}
