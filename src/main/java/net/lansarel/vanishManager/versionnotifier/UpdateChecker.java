package net.lansarel.vanishManager.versionnotifier;

import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import net.lansarel.vanishManager.VanishManager;

/**
 * Looks up the newest published version on Modrinth, off the server thread; the system property
 * vanishmanager.update-url points it elsewhere.
 */
public class UpdateChecker {

    private static final String VERSIONS_URL = "https://api.modrinth.com/v2/project/vanishmanager/version";

    private final VanishManager plugin;
    /** The newest published version_number; null until the lookup has answered. */
    public volatile String latestVersion;

    public UpdateChecker(VanishManager plugin) {
        this.plugin = plugin;
    }

    public void checkUpdate() {
        final HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("vanishmanager.update-url", VERSIONS_URL))).build();
        // Modrinth lists the newest version first.
        HttpClient.newHttpClient().sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenAccept(response -> latestVersion = JsonParser.parseString(response.body()).getAsJsonArray()
                        .get(0).getAsJsonObject().get("version_number").getAsString())
                .exceptionally(e -> {
                    plugin.getLogger().warning("Could not check for updates: " + e.getMessage());
                    return null;
                });
    }

    public boolean isUpdateAvailable() {
        return latestVersion != null && !latestVersion.equals(plugin.getDescription().getVersion());
    }
}
