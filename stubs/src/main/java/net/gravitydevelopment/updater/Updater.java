// Stand-in for the updater library: reads the file list at the system property updater.url + project id.
package net.gravitydevelopment.updater;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Checks and downloads synchronously in the constructor, unlike the library, which works on a
 * background thread; announce is ignored here, though the library logs its progress when it is
 * set.
 */
public class Updater {
    public enum UpdateType {
        DEFAULT, NO_DOWNLOAD
    }

    public enum UpdateResult {
        UPDATE_AVAILABLE, SUCCESS, FAIL_DOWNLOAD, NO_UPDATE, CHECK_FAILED
    }

    private UpdateResult result;
    private String latestName;

    public Updater(JavaPlugin plugin, int id, File file, UpdateType type, boolean announce) {
        Map<String, Object> newest;
        try (InputStream in = new URL(System.getProperty("updater.url") + id).openStream()) {
            List<Map<String, Object>> files = new Yaml().load(in);
            newest = files.get(files.size() - 1);
            latestName = (String) newest.get("name");
        } catch (Exception e) {
            result = UpdateResult.CHECK_FAILED;
            return;
        }
        if (latestName.substring(latestName.lastIndexOf('v') + 1).equals(plugin.getDescription().getVersion())) {
            result = UpdateResult.NO_UPDATE;
        } else if (type == UpdateType.NO_DOWNLOAD) {
            result = UpdateResult.UPDATE_AVAILABLE;
        } else {
            File target = new File(plugin.getDataFolder().getParentFile(), "update/" + file.getName());
            target.getParentFile().mkdirs();
            try (InputStream in = new URL((String) newest.get("downloadUrl")).openStream()) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                result = UpdateResult.SUCCESS;
            } catch (IOException e) {
                result = UpdateResult.FAIL_DOWNLOAD;
            }
        }
    }

    public UpdateResult getResult() {
        return result;
    }

    public String getLatestName() {
        return latestName;
    }
}
