/*
 * Finds downloaded template folders that neither a saved project nor a favorite template uses, and
 * reports each with its indexed size, oldest first. It uses the same single-permit semaphore
 * handshake as the asset query: queryUnusedTemplates takes the permit and submits to
 * ProjectManager, the callback releases it, and doInBackground's second acquire waits for that
 * release. The callback builds the set of referenced folder paths, subtracts it from the folders
 * listed by DownloadedFileIndex, and stores the rest in resultMap or records queryError.
 */
package com.torletro.videoaddesigner.setting.deletedata.asynctask;

import android.os.AsyncTask;

import app.setting.unusedquery.TaskResult;

import app.files.ResultCallback;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.templatexml.network.DownloadedFileIndex;
import com.torletro.videoaddesigner.ui.ProjectSelection.viewmodel.FavoriteTemplateViewModel;
import com.torletro.videoaddesigner.util.BasicProjectInfo;
import com.torletro.videoaddesigner.util.ProjectManager;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Semaphore;

public class QueryUnusedTemplatesAsyncTask extends AsyncTask<Void, Integer, TaskResult> {

    private QueryUnusedDataCallback<TaskResult> callback;
    private Semaphore semaphore = new Semaphore(1);
    /**
     * Replaced by the callback's sorted map on success; stays an empty map if the query fails.
     */
    private Map<File, Long> resultMap = new TreeMap<>();
    private Exception queryError;

    public QueryUnusedTemplatesAsyncTask(QueryUnusedDataCallback<TaskResult> callback) {
        this.callback = callback;
    }

    private void queryUnusedTemplates() throws InterruptedException
    {
        semaphore.acquire();
        ProjectManager.submitAsync( new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                List<BasicProjectInfo> basicProjectInfos = (List<BasicProjectInfo>) result;
                try {
                    File root = new File( App.getAppTemplatesDir() );
                    Set<String> referencedFolderSet = new HashSet<>();
                    for( BasicProjectInfo basicProjectInfo : basicProjectInfos ) {
                        // A project pins one version folder, e.g. template T at version 2 yields
                        // the absolute path of root/T/2.
                        String localFolder = basicProjectInfo.getTemplateName() + File.separator + basicProjectInfo.getTemplateVersion();
                        referencedFolderSet.add( new File( root, localFolder ).getAbsolutePath() );
                    }

                    //check favorite
                    List<String> favoritePaths = FavoriteTemplateViewModel.readFavorite();
                    // A favorite names a template, not a version, so only its most recently
                    // modified version folder is kept.
                    for( String favoritePath : favoritePaths ) {
                        File templateRoot = new File( root, favoritePath );
                        if( !templateRoot.exists() )
                            continue;
                        File maxVersionFile = null;
                        // Starts at 0, so an entry whose lastModified is 0 is never picked; only a
                        // strictly later time replaces the pick, so on equal times the first
                        // listed entry wins.
                        long maxVersion = 0;
                        File[] templates = templateRoot.listFiles();
                        // pick the most recently modified version of a template
                        for ( File template : templates ) {
                            if (template.exists()) {
                                long lastModifyTime = template.lastModified();
                                if (lastModifyTime > maxVersion) {
                                    maxVersion = lastModifyTime;
                                    maxVersionFile = template;
                                }
                            }
                        }
                        if( maxVersionFile != null )
                            referencedFolderSet.add( maxVersionFile.getAbsolutePath() );
                    }

                    Map<String, Long> downloadedTemplateSizeMap = DownloadedFileIndex.getFileSizes();
                    Set<String> downloadedTemplateFolderPaths = downloadedTemplateSizeMap.keySet();
                    // Removal is by exact string, so a folder counts as referenced only when its
                    // index key equals the absolute path built above.
                    downloadedTemplateFolderPaths.removeAll( referencedFolderSet );

                    // Ordered oldest first by modification time; folders with equal times are
                    // ordered by path, so each of them is kept in the map.
                    Map<File, Long> unusedTemplateMap = new TreeMap<>((o1, o2) -> {
                        // File.lastModified is 0 for a missing folder, so such folders sort first.
                        int byTime = new Date( o1.lastModified() ).compareTo(new Date(o2.lastModified()));
                        return byTime != 0 ? byTime : o1.compareTo( o2 );
                    });
                    for( String unusedPath : downloadedTemplateFolderPaths ) {
                        Long templateSize = downloadedTemplateSizeMap.get( unusedPath );
                        // Paths with no recorded size are skipped rather than stored with a null
                        // size.
                        if( templateSize == null )
                            continue;
                        File folder = new File( unusedPath );
                        unusedTemplateMap.put( folder, templateSize );
                    }

                    resultMap = unusedTemplateMap;
                } catch ( Exception e ) {
                    e.printStackTrace();
                    // The error is kept for doInBackground; resultMap keeps its earlier value, and
                    // the finally still releases the permit.
                    queryError = e;
                } finally {
                    semaphore.release();
                }
            }

            @Override
            public void onFailure(Object error) {
                // A non-exception error is wrapped using its string form, so TaskResult always
                // receives an Exception.
                queryError = error instanceof Exception ? (Exception) error : new Exception( String.valueOf( error ) );
                semaphore.release();
            }
        });

    }

    @Override
    protected TaskResult doInBackground(Void... voids) {
        TaskResult taskResult = null;
        if( !isCancelled() ) {
            try {
                queryUnusedTemplates();
                semaphore.acquire();
                taskResult = queryError != null ? new TaskResult( queryError ) : new TaskResult( resultMap );
            } catch ( Exception e ) {
                taskResult = new TaskResult( e );
            } finally {
                semaphore.release();
            }
        }
        return taskResult;
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        if( result != null && callback != null) {
            callback.updateFromQuery( result );
            callback.finish();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Forwards only when at least two values are given, using the first two.
        if( null != callback && null != values && values.length > 1 ) {
            callback.onProgressUpdate( values[0], values[1] );
        }
    }
}
