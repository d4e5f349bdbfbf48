/*
 * Abstract dashboard base that also makes subclasses handle list item clicks.
 */
package com.mivorio.dev500504.app654651;

import android.widget.AdapterView;

public abstract class ActionBarListDashboardActivity extends DashboardActivity
		implements AdapterView.OnItemClickListener {

}
