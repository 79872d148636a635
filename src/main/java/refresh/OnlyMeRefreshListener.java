/*
 * Pull-to-refresh hook for the member screen, acting directly on the ACT_onlyMe it was built with.
 */
package refresh;

import android.view.View;

import com.solnonia.v3.activity.onlyme.ACT_onlyMe;
import com.solnonia.view.RefreshForRecyclerView.RefreshView;

/**
 * Pull-to-refresh of the member area: hides the list and loads the first page again.
 */
public final class OnlyMeRefreshListener implements RefreshView.RefreshListener {

    public final ACT_onlyMe onlyMeView;

    public OnlyMeRefreshListener(ACT_onlyMe view) {
        this.onlyMeView = view;
    }

    @Override
    public final void onRefresh() {
        // The list is hidden before loadData so the old rows are not visible while the first page
        // reloads.
        onlyMeView.recyclerView.setVisibility(View.GONE);
        onlyMeView.loadData();
    }
}
