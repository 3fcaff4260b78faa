/*
 * Runnable that opens ElteTiaActivity for an image and finishes the current activity. It builds a
 * DesignerDescriptionInfo from the source file and the output file, and flags it as a cutout when
 * the output path contains the project's cutout folder. In that case it also decodes the output
 * image, passes it through BitmapUtils.extractBitmap and caches the second element of the result
 * as cutout.png. Nothing happens if no activity is available.
 */
package app.editing.commands;


import com.torletro.videoaddesigner.toolfragment.toollistenerimp.PeldeTixListenerImp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.torletro.videoaddesigner.eltetia.ElteTiaActivity;
import com.torletro.videoaddesigner.util.ProjectManager;

import eltetia.model.DesignerDescriptionInfo;
import app.background.BitmapUtils;
import util.PathUtils;

import java.io.File;
import util.SharedHelpers;

public class ElteTiaLauncher implements Runnable {

    public final PeldeTixListenerImp controller;
    public final String sourcePath;
    public final String outputPath;

    public ElteTiaLauncher(PeldeTixListenerImp controller, String sourcePath, String outputPath) {
        this.controller = controller;
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
    }

    @Override
    public void run() {
        AppCompatActivity activity = controller.activityProvider.getActivity();
        if (activity == null) {
            return;
        }
        File originalFile = new File(sourcePath);
        File cutoutFile = new File(outputPath);

        final String cutoutPath = PathUtils.join(
                SharedHelpers.newBuilder(ProjectManager.instance.getProjectPath(controller.sceneProvider.getSceneEditor().projectItem)),
                File.separator,
                "cutout");
        // This is a substring match: for a project path P, any outputPath containing P plus
        // separator plus "cutout" counts, including files in subfolders below it.
        boolean isFromCutout = outputPath.contains(cutoutPath);

        DesignerDescriptionInfo info = new DesignerDescriptionInfo();
        info.setOriginalFile(originalFile);
        info.setImageUri(Uri.fromFile(cutoutFile));
        info.setCutout(isFromCutout);

        if (isFromCutout) {
            info.setCutoutFile(cutoutFile);
            // decodeFile returns null for an unreadable file; extractBitmap receives that value
            // unchanged.
            Bitmap bitmap = BitmapFactory.decodeFile(outputPath);
            bitmap = BitmapUtils.INSTANCE.extractBitmap(bitmap).getSecond();
            info.setCropCutoutFile(BitmapUtils.saveToCache(bitmap, "cutout.png"));
        }

        Intent intent = new Intent(activity, ElteTiaActivity.class);
        // finish() right after startActivity removes the editing activity, so back navigation from
        // the new screen does not return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.torletro.aidesigner.fromEdit", true);
        intent.putExtra("com.torletro.aidesigner.descriptionInfo", info);
        activity.startActivity(intent);
        activity.finish();
    }
}
