package jp.co.alravel.pisa.controllers.sample;

import android.support.v4.app.Fragment;

/**
 * Page of the 1C inner tab of MenuTabHost.
 */
public class MenuTabThree extends Fragment {

}
