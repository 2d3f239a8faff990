/*
 * Stores the token value from the FirebaseInstanceId returned by FirebaseInstanceId.a() under
 * "pisa.fcm.token", first calling FirebaseInstanceIdService.a when there is no token or
 * token.b(i.c) holds.
 */
package jp.co.alravel.pisa.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.iid.i;
import com.google.firebase.iid.r;

import jp.co.alravel.pisa.models.ApplicationProperty;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

	@Override
	public final void a() {
		FirebaseInstanceId instanceID = FirebaseInstanceId.a();
		r token = instanceID.b();
		if (token == null || token.b(i.c)) {
			FirebaseInstanceIdService.a(instanceID.a_4.a());
		}
		// Uses the token read before that call, so a null token stores null.
		ApplicationProperty.setStringValue("pisa.fcm.token", token != null ? token.a : null);
	}
}
