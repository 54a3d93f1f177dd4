// Stand-in for the Domob ad error holder: only the nested error type.
package cn.domob.android.ads;

public class e {
	private e() {
	}

	/** Why an ad did not load. */
	public static enum a_2 {
		NO_AD,
		NETWORK_ERROR
	}
}
