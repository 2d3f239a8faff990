package jp.co.alravel.pisa.controllers.sample;

import android.support.v4.app.Fragment;

/**
 * Second page of the 1A inner tab, shown by MenuTabWithNext.next.
 */
public class MenuTabOne extends Fragment {

}
