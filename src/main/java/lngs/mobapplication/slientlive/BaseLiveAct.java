/*
 * Empty subclass of the SDK's silent liveness activity that adds no behaviour of its own.
 */
package lngs.mobapplication.slientlive;

import com.sensetime.senseid.sdk.liveness.silent.LivenessActivity;

public class BaseLiveAct extends LivenessActivity {
}
