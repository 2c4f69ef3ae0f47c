/*
 * Writes a version 0 store as a JSON document to the default store path, opens the default Realm,
 * and checks that migration brings it to version 5 without losing data. The column list for each
 * class comes from the model's declared instance fields minus the names given, so a test chooses
 * which fields the old store lacks. After opening, the first test reads the file back as JSON to
 * see the upgraded schema.
 */
package net.sylarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.realm.Realm;
import io.realm.exceptions.RealmMigrationNeededException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import net.sylarix.app.realm.Download;
import net.sylarix.app.realm.Event;
import net.sylarix.app.realm.File;
import net.sylarix.app.realm.Presentation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J14: a store of schema version 0 opens through realm.Migration with the app's configuration. */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    /**
     * The default store path that the write helper overwrites before either test opens Realm.
     */
    private final java.io.File store = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "default.realm");

    @Test
    public void versionZeroStoreGetsEachStepsFields() throws Exception {
        // Download lacks only download_id. The stored object with file_id 7 must survive with
        // finished still true, and the added download_id must start at 0.
        write("download_id");
        Realm realm = Realm.getDefaultInstance();
        assertEquals(5, realm.getVersion());
        Download download = realm.where(Download.class).equalTo("file_id", 7L).findFirst();
        assertTrue(download.isFinished());
        assertEquals(0, download.getDownloadId());

        // Reading the file back after opening shows that the upgraded schema was written to disk.
        // Download gains download_id, Presentation gains presentation, Event gains exam_url, and a
        // Video class appears although the version 0 store had none.
        JSONObject classes = new JSONObject(new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8)).getJSONObject("classes");
        assertTrue(classes.getJSONObject("Download").getJSONArray("fields").toString().contains("\"download_id\""));
        assertTrue(classes.getJSONObject("Presentation").getJSONArray("fields").toString().contains("\"presentation\""));
        assertTrue(classes.getJSONObject("Event").getJSONArray("fields").toString().contains("\"exam_url\""));
        assertTrue(classes.has("Video"));
    }

    @Test(expected = RealmMigrationNeededException.class)
    public void storeLackingAFieldNoStepAddsFailsToOpen() throws Exception {
        // Also dropping "finished", which no migration step supplies, must make opening throw
        // RealmMigrationNeededException.
        write("download_id", "finished");
        Realm.getDefaultInstance();
    }

    /** A version 0 store: Download without the given fields, the others as before steps 2 to 4. */
    private void write(String... downloadLacks) throws Exception {
        // Download is the only class given a stored object: file_id 7, download_date 5000,
        // finished true.
        JSONObject download = schema(Download.class, downloadLacks)
                .put("objects", new JSONArray("[{\"file_id\": 7, \"download_date\": 5000, \"finished\": true}]"));
        JSONObject classes = new JSONObject().put("Download", download).put("File", schema(File.class))
                .put("Presentation", schema(Presentation.class, "presentation"))
                .put("Event", schema(Event.class, "webinar", "videos", "exam_url"));
        Files.write(store.toPath(), new JSONObject().put("version", 0).put("classes", classes).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject schema(Class<?> model, String... lacks) throws Exception {
        // Static fields are skipped, so constants never become columns. The lacks list is compared
        // to the Java field names, which these models use as column names, such as "download_id".
        JSONArray fields = new JSONArray();
        for (Field field : model.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Arrays.asList(lacks).contains(field.getName())) {
                fields.put(field.getName());
            }
        }
        return new JSONObject().put("class", model.getName()).put("fields", fields);
    }
}
