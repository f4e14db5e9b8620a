package q.rorbin.badgeview;

public final class R {

	public static final class string {

		/**
		 * Corresponds to string resource id "app_name".
		 */
		public static final int app_name = 2131296318;
	}

}
