/*
 * Observable holder for a contact list. Setting the list marks the holder changed and notifies
 * every registered observer, passing no argument.
 */
package dorlenex.htk.com.antbuddynhg.phonecontact;

import dorlenex.htk.com.antbuddynhg.model.ABContact;

import java.util.List;
import java.util.Observable;

public class ListContact extends Observable {
    private List<ABContact> mListContacts;

    public List<ABContact> getListContacts() {
        return mListContacts;
    }

    public void setListContacts(List<ABContact> listContacts) {
        this.mListContacts = listContacts;
        setChanged();
        notifyObservers();
    }
}
