// Stand-in for Google Play services' PlusClient (com.google.android.gms), which no registry
// serves: there is no sign-in service here, so connecting does nothing.
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;

public class PlusClient {

	public void connect() {
	}

	public void disconnect() {
	}

	public static class Builder {
		/**
		 * The callbacks are ignored, so onConnected never fires here, unlike the real client after
		 * connect.
		 */
		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
				GooglePlayServicesClient.OnConnectionFailedListener listener) {
		}

		public Builder clearScopes() {
			return this;
		}

		public PlusClient build() {
			return new PlusClient();
		}
	}
}
