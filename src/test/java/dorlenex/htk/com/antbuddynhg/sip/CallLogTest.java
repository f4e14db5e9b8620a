/*
 * Exercises the call-log table of DBAdapter: three outgoing rows are inserted with rising dates
 * and one gets a display name. The test then checks the listing order, case-insensitive search
 * over the address and the shown name, a search string with quotes, and the deletion of one row
 * and of all rows. Both helpers read column index 7 as the number, so they depend on the cursor's
 * column order.
 */
package dorlenex.htk.com.antbuddynhg.sip;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import com.sollario.db.DBAdapter;
import dorlenex.htk.com.antbuddynhg.AppTest;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class CallLogTest extends AppTest {

    /**
     * Inserts one outgoing call and returns the row id that insertCallLog reports.
     */
    private static long row(DBAdapter db, String number, long date) {
        ContentValues values = new ContentValues();
        values.put(DBAdapter.FIELD_NUMBER, number);
        values.put(DBAdapter.FIELD_DATE, date);
        values.put(DBAdapter.FIELD_TYPE, DBAdapter.OUTGOING_TYPE);
        return db.insertCallLog(values);
    }

    /**
     * Collects column 7 of every row and closes the cursor, so each query can be passed straight
     * in.
     */
    private static List<String> numbers(Cursor c) {
        List<String> out = new ArrayList<>();
        while (c.moveToNext()) {
            out.add(c.getString(7));
        }
        c.close();
        return out;
    }

    @Test
    public void searchMatchesNameOrAddressAndDeleteRemovesRows() {
        DBAdapter db = new DBAdapter(app()).open();
        long bob = row(db, "<sip:bob@pbx>", 1000);
        row(db, "<sip:carol@pbx>", 2000);
        row(db, "<sip:0901000009@pbx>", 3000);
        // The display name goes to row id bob + 1; with consecutive ids, for example 1 and 2, that
        // is Carol's row, as the search for manager then expects.
        db.saveNameDisplay("Carol Manager", (int) bob + 1);

        assertEquals(3, numbers(db.getAllCallLogs()).size());
        // Dates 1000, 2000 and 3000: the newest, 3000, is listed first.
        assertEquals("newest first", "<sip:0901000009@pbx>", numbers(db.getAllCallLogs()).get(0));
        assertEquals(listOf("<sip:bob@pbx>"), numbers(db.searchCallLogs("BOB")));
        assertEquals("by the shown name", listOf("<sip:carol@pbx>"), numbers(db.searchCallLogs("manager")));
        assertEquals(listOf("<sip:0901000009@pbx>"), numbers(db.searchCallLogs("0901")));
        // The quote characters must be matched as plain text, so no row matches.
        assertEquals("a quote is text, not SQL", listOf(), numbers(db.searchCallLogs("x' OR '1'='1")));

        db.deleteOneCallLog((int) bob);
        // Once Bob's row is removed, the two left still list newest first.
        assertEquals(listOf("<sip:0901000009@pbx>", "<sip:carol@pbx>"), numbers(db.getAllCallLogs()));
        db.deleteAllCallLogs();
        assertEquals(0, numbers(db.getAllCallLogs()).size());
        db.close();
    }

    /**
     * Builds a list to compare with assertEquals, which compares lists element by element.
     */
    private static List<String> listOf(String... items) {
        List<String> out = new ArrayList<>();
        for (String item : items) {
            out.add(item);
        }
        return out;
    }
}
