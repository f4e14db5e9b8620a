/*
 * A thin FlexibleAdapter that passes items and listeners straight through and turns on stable ids
 * with the third constructor argument.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.support.annotation.Nullable;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class RecentFlexibleAdapter extends FlexibleAdapter<AbstractFlexibleItem> {

    public RecentFlexibleAdapter(@Nullable List<AbstractFlexibleItem> items, @Nullable Object listeners) {
        super(items, listeners, true);
    }
}
