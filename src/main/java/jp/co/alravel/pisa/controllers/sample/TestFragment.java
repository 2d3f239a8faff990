/*
 * Empty fragment whose public no-argument constructor lets the system recreate it.
 */
package jp.co.alravel.pisa.controllers.sample;

import android.support.v4.app.Fragment;

public class TestFragment extends Fragment {

    public TestFragment() {
    }

}
