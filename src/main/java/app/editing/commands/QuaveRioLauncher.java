/*
 * Runnable that opens QuaveRioActivity for either the cropped or the original image, chosen by
 * useCropped. It decodes the chosen file first as a check. An undecodable file gets an error
 * dialog, and an image whose width-to-height ratio is above 2.5 or below 0.4 gets an aspect ratio
 * dialog instead of the activity. Unlike ElteTiaLauncher, it leaves the current activity open.
 */
package app.editing.commands;

import com.torletro.videoaddesigner.toolfragment.toollistenerimp.PeldeTixListenerImp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import app.data.QuaveRioEditInfo;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.quaverio.QuaveRioActivity;
import com.torletro.videoaddesigner.log.LogAgentUtils;
import com.torletro.videoaddesigner.ui.widget.DialogManager;

import java.io.File;

public class QuaveRioLauncher implements Runnable {

    public final PeldeTixListenerImp controller;
    public final String originalPath;
    public final String croppedPath;
    public final boolean useCropped;

    public QuaveRioLauncher(PeldeTixListenerImp controller, String originalPath, String croppedPath, boolean useCropped) {
        this.controller = controller;
        this.originalPath = originalPath;
        this.croppedPath = croppedPath;
        this.useCropped = useCropped;
    }

    @Override
    public void run() {
        AppCompatActivity activity = controller.activityProvider.getActivity();
        if (activity == null) {
            return;
        }

        String path = useCropped ? croppedPath : originalPath;
        // The decode below reads uri.getPath(), the same file as path, and both the Uri and the
        // path go into the edit info.
        Uri uri = Uri.fromFile(new File(path));
        QuaveRioEditInfo info = new QuaveRioEditInfo(uri, path);

        // decodeFile returns null for a missing or undecodable file, and an error is then shown
        // instead.
        Bitmap photo = BitmapFactory.decodeFile(uri.getPath());
        if (photo == null) {
            DialogManager.showMessageDialog(activity, null, activity.getString(R.string.decodeError));
            return;
        }
        // Float division: a 1000x300 image gives 3.33 and is rejected, while 1000x500 gives 2.0
        // and passes. The bounds are exclusive, so exactly 2.5 or 0.4 is accepted.
        float aspectRatio = (float) photo.getWidth() / photo.getHeight();

        if (aspectRatio > 2.5f || aspectRatio < 0.4f) {
            DialogManager.showMessageDialog(activity, R.string.edit_room_aspect_ratio_error_title, R.string.edit_room_aspect_ratio_error_message, null);
        } else {
            LogAgentUtils.logQuaveRioAppear("editroom");

            Intent intent = new Intent(activity, QuaveRioActivity.class);
            intent.putExtra("com.torletro.quaverio.editInfo", info);
            activity.startActivity(intent);
        }
    }
}
