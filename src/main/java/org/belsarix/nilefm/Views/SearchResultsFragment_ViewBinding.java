/*
 * Looks up SearchResultsFragment's recyclerView and progressBar by id in a given root view and
 * assigns them; unbind sets both back to null.
 */
package org.belsarix.nilefm.Views;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.belsarix.nilefm.R;

public class SearchResultsFragment_ViewBinding implements Unbinder {
  private SearchResultsFragment target;

  public SearchResultsFragment_ViewBinding(SearchResultsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the root or the view has another
    // type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.search_result_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.search_result_progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SearchResultsFragment target = this.target;
    // A second call to unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;
  }
}
