/*
 * Reads the device address book through the contacts content provider and turns each entry that
 * has a phone number into an ABContact. getContacts walks the contacts sorted by display name and,
 * for each one flagged as having a number, runs a second query for its phone rows. It keeps the
 * first number after normalizing it, then fills in the id, name, photo and thumbnail. The context
 * comes in through the constructor and is used for the content resolver. The listener is only
 * stored here.
 */
package dorlenex.htk.com.antbuddynhg.phonecontact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import dorlenex.htk.com.antbuddynhg.model.ABContact;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import java.util.ArrayList;
import java.util.List;

public class ContactManager {

    Context context;

    ContactManagerListener listener;

    public static boolean isContactLoaded = false;

    public ContactManager(Context context) {
        this.context = context;
    }

    public void setListener(ContactManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Returns a new list that is empty when the cursor is null or has no rows. Each contact with a
     * phone number costs one extra query, all on the calling thread.
     */
    public List<ABContact> getContacts() {
        List<ABContact> contacts = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();

        // With null projection and selection, every column of every contact is returned, in
        // localized alphabetical order by display name.
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
                ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

        if (cur != null) {
            ABContact contact;
            if (cur.moveToFirst()) {
                do {
                    contact = new ABContact();
                    String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    int hasPhoneNumber = cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                    String contantPhone = null;

                    if (hasPhoneNumber > 0) {
                        // The contact id is placed directly into the selection, so only phone rows
                        // of this one contact come back.
                        Cursor pCur = cr.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id,
                                null, null);

                        // Only the first phone row is used; any other numbers of the contact are
                        // ignored.
                        if (pCur.moveToFirst()) {
                            String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            contantPhone = phoneNo;
                            // Trace for "+84 912-345-678": "+84" becomes "0" to give "0
                            // 912-345-678", spaces are removed to give "0912-345-678", then
                            // hyphens are removed to give "0912345678".
                            phoneNo = phoneNo.replace("+84", "0").replace(" ", "").replace("-", "");
                            contact.setPhone(phoneNo);
                        }

                        pCur.close();
                    }

                    // A contact with no phone row is dropped here even though an ABContact was
                    // already created for it.
                    if (contantPhone != null) {
                        contact.setId(id);
                        contact.setName(name);

                        String photoURI = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
                        contact.setPhoto(photoURI);
                        String thumbURI = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
                        contact.setThumbnail(thumbURI);
                        contacts.add(contact);
                    }

                }while (cur.moveToNext());
            }
            cur.close();
            LogHtk.i(LogHtk.Contact, "Size contacts list: " + contacts.size());
        }
        return contacts;
    }

    /**
     * Declares the callback type of the stored listener; it is visible only within this package.
     */
    interface ContactManagerListener {
        void onContactSaved();
    }
}
