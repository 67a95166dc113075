/*
 * AsyncTask started by the AdManager constructor that loads ad configs from the server, and falls
 * back to the copy kept in preferences. doInBackground posts the package name, app version and
 * platform, then parses the reply into manager.serverAds. onPostExecute then registers each config
 * on the UI thread through updateConfig and addProvider. After a successful fetch, every stored
 * entry is cleared and rewritten, and the have_config flag is set so that later failed fetches can
 * reload them.
 */
package com.velbedor.ad;

import android.os.AsyncTask;

import com.adsdk.banner.core.config.ConfigParser;
import com.ralterex.network.Codec;
import com.adsdk.ad.util.DeviceInfo;
import com.adsdk.ad.util.HttpUtil;
import com.adsdk.ad.util.Logger;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class ConfigFetchTask extends AsyncTask {

    private final AdManager manager;

    ConfigFetchTask(final AdManager manager){
        this.manager = manager;
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
    }

    @Override
    protected final Object doInBackground(Object[] arg0) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("packageName",manager.activity.getPackageName()));
        params.add(new BasicNameValuePair("gameVersion",DeviceInfo.getInstance(manager.activity).getAppVersion()));
        params.add(new BasicNameValuePair("platform","android"));
        String server = "http://gameserver.example:53770/milpa/gameversions/advertise";
        String serverConfig = HttpUtil.httpPost(server,params);
        Logger.info("receive server config:" + serverConfig);
        // A null result here selects the local fallback in onPostExecute.
        manager.serverAds = ConfigParser.parse(serverConfig);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (manager.serverAds != null) {
            for (Object c : manager.serverAds) {
                manager.updateConfig((AdConfig)c);
                manager.addProvider((AdConfig)c);
            }
            manager.prefs.edit().putBoolean("have_config", true).commit();
            // Entries are removed under every enum name before writing, so a provider missing from
            // this response loses its stored config.
            for(AdProvider a : AdProvider.values()){
                manager.prefs.edit().remove(a.getName()).commit();
                Logger.info("清空本地配置信息=" + a.getName());
            }
            for (Object c : manager.serverAds) {
                try {
                    // each stored entry gets its own stream so it holds only this config
                    manager.configBytes.reset();
                    // A new ObjectOutputStream writes the stream header first, which the
                    // ObjectInputStream in loadLocalConfig expects at the start of the decoded
                    // bytes.
                    manager.configObjectOutput = new ObjectOutputStream(manager.configBytes);
                    manager.configObjectOutput.writeObject(c);
                    String s = new String(Codec.encode(manager.configBytes.toByteArray()));
                    // Keyed by the enum name; an id outside AdProvider is stored under the key
                    // "null".
                    manager.prefs.edit().putString(AdProvider.fromCode(((AdConfig)c).getProviderId()), s).commit();
                    Logger.info("配置信息写入本地" + AdProvider.fromCode(((AdConfig)c).getProviderId()));
                } catch (IOException e) {
                    Logger.error("setLocConfig->IOException->" + AdProvider.fromCode(((AdConfig)c).getProviderId()));
                    e.printStackTrace();
                }
            }
        } else {
            Logger.error("server config null");
            boolean isLocDataExisting = false;
            // Only when have_config is set does it try every enum name; missing or unreadable
            // entries come back null and are skipped.
            if (manager.prefs.getBoolean("have_config", false)) {
                for (AdProvider a : AdProvider.values()) {
                    AdConfig c = manager.loadLocalConfig(a.getName());
                    if(c != null){
                        manager.updateConfig(c);
                        manager.addProvider(c);
                    }
                }
                // Counts as existing once the flag is set, even if no entry actually loaded.
                isLocDataExisting = true;
            }
            if (!isLocDataExisting) {
                Logger.error("loc config null");
            } else {
                Logger.info("loc config load");
            }
        }

    }

    @Override
    protected final void onPreExecute() {
        Logger.info("读取服务器广告配置信息");
    }
}
