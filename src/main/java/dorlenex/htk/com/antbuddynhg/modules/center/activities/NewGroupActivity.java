package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

/**
 * First step of creating a group: name and topic. The members are picked, and the private group
 * created, by AddUserWhenCreateGroupActivity, which reads them from the extras "name" and "topic".
 */
public class NewGroupActivity extends AppCompatActivity {

    private EditText groupName, groupTopic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_group);

        groupName = (EditText) findViewById(R.id.etName);
        groupTopic = (EditText) findViewById(R.id.etTopic);
        // The new group is always private, so the type rows of the shared layout stay hidden.
        findViewById(R.id.linear_type).setVisibility(View.GONE);
        findViewById(R.id.text_group_type).setVisibility(View.GONE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.new_group_title));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create_group, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_done:
                next();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /** The same limit as the edit screen: the name must be set and at most 80 characters long. */
    private void next() {
        // Trimmed first, so a name of only spaces counts as empty. The topic may stay empty.
        String name = groupName.getText().toString().trim();
        String topic = groupTopic.getText().toString().trim();
        if (name.isEmpty()) {
            AndroidHelper.showToast(getString(R.string.set_name_and_topic_first), this);
            return;
        }
        // The 80 is counted in characters after trimming. For example, 81 characters are refused
        // and 80 pass.
        if (name.length() > 80) {
            AndroidHelper.showToast(getString(R.string.group_name_lenght_under_80), this);
            return;
        }
        LogHtk.i(LogHtk.NewGroupActivity, "create group " + name);
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("topic", topic);
        // The trimmed values are passed on, so the next step never sees the surrounding spaces.
        AndroidHelper.gotoActivity(this, AddUserWhenCreateGroupActivity.class, true, bundle, false);
    }
}
