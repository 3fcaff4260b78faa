/*
 * Holds the base addresses the app calls, as built-in defaults that a domainList.json file in the
 * app's base storage folder can replace when an instance is built. The constructor parses that
 * file with Gson and hands the model to applyDomainList. That method overwrites the instance
 * addresses and the two static cleaner addresses, so building any instance changes those static
 * values for every reader. The getters read the settings flag at each call to pick the test or
 * live address, so a switch takes effect without rebuilding.
 */
package app.background;

import app.log.LogHelper;
import domain.DomainListModel;
import app.settings.SettingsPrefs;
import com.torletro.videoaddesigner.App;
import com.google.gson.Gson;
import util.PathUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class DomainConfig {
    //region static
    public static String cleanerUrl = "https://cleaner.example";
    public static String cleanerDemoUrl = "https://cleaner-demo.example";
    //endregion

    //region class
    public String appUrl = "https://app.example";
    public String appTestUrl = "https://app-test.example";
    public String genesisUrl = "https://service.example/service/AdDirector%20for%20Android/1.0/Deluxe/Android/";
    public String genesisTestUrl = "https://service-test.example/service/AdDirector%20for%20Android/1.0/Deluxe/Android/";
    //endregion

    //region constructor
    public DomainConfig() {
        File configFile = new File(PathUtils.join(new StringBuilder().append(App.getBaseStorageDir()), File.separator, "domainList.json"));
        try(BufferedReader br = new BufferedReader(new FileReader(configFile))) {
            DomainListModel domainListModel = new Gson().fromJson(br, DomainListModel.class);
            applyDomainList(domainListModel);
        } catch (Exception e) {
            LogHelper.error("Q0", e.toString() + "domainList.json");
        }
    }
    //endregion

    //region public
    public static String getTtsUrl() {
        if (SettingsPrefs.isServiceTestDomainEnabled()) {
            return "https://demo.editor.example/tts/effect";
        } else {
            return "https://editor.example/tts/effect";
        }
    }

    public static String getTtiUrl() {
        if (SettingsPrefs.isServiceTestDomainEnabled()) {
            return "https://demo.editor.example/tti/effect";
        } else {
            return "https://editor.example/tti/effect";
        }
    }

    public final String getServiceUrl() {
        if (SettingsPrefs.isServiceTestDomainEnabled()) {
            return genesisTestUrl;
        } else {
            return genesisUrl;
        }
    }
    //endregion

    //region private
    public final void applyDomainList(DomainListModel domainListModel) {
        appUrl = domainListModel.appUrl;
        appTestUrl = domainListModel.appTestUrl;
        // The file holds only the base part of the service address; the fixed service path is
        // joined onto it here.
        genesisUrl = PathUtils.join(new StringBuilder(), domainListModel.genesisUrl, "/service/AdDirector%20for%20Android/1.0/Deluxe/Android/");
        genesisTestUrl = PathUtils.join(new StringBuilder(), domainListModel.genesisTestUrl, "/service/AdDirector%20for%20Android/1.0/Deluxe/Android/");
        cleanerUrl = domainListModel.cleanerUrl;
        cleanerDemoUrl = domainListModel.cleanerDemoUrl;
    }
    //endregion
}
