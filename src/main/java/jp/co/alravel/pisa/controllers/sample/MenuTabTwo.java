package jp.co.alravel.pisa.controllers.sample;

import android.support.v4.app.Fragment;

/**
 * Page of the 1B inner tab of MenuTabHost.
 */
public class MenuTabTwo extends Fragment {

}
