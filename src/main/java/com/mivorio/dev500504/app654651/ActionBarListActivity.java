/*
 * Abstract base combining MivorioActivity with a list item click handler that subclasses must
 * supply.
 */
package com.mivorio.dev500504.app654651;

import android.widget.AdapterView;

public abstract class ActionBarListActivity extends MivorioActivity implements
		AdapterView.OnItemClickListener {

}
