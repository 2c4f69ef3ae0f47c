package net.sylarix.app.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import net.sylarix.app.R;
import net.sylarix.app.adapter.Adapter;
import net.sylarix.app.widget.Subtitle;

/**
 * Base of the screens that show file rows. A file row asks for the storage permission with its
 * file id as request code and starts its download when this broadcast names that id.
 */
public class FilesActivity extends AppCompatActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent("net.sylarix.permission_granted");
            intent.putExtra("file_id", requestCode);
            sendBroadcast(intent);
        }
    }

    /**
     * Shows the list layout and returns its adapter.
     */
    protected Adapter setListContent() {
        setContentView(R.layout.activity_list);
        RecyclerView recycler = findViewById(R.id.activity_list_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        Adapter adapter = new Adapter();
        recycler.setAdapter(adapter);
        return adapter;
    }

    protected Subtitle subtitle(String name) {
        Subtitle subtitle = new Subtitle();
        subtitle.setName(name);
        subtitle.setColor(getResources().getColor(R.color.orange));
        return subtitle;
    }
}
