/*
 * A pager tab fragment that only inflates activity_page2, leaving attachment to the container to
 * the fragment manager.
 */
package app.mart228;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Page2Activity extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.activity_page2, container, false);
	}
}
