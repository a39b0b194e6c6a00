package stubs.ufs;

/**
 * Stand-in for the e-book reader's authorization service: every request is refused.
 */
class EBookRoutes {
	static void register(UfsServer s) {
		s.route("/EBook/Authorize", r -> {
			throw UfsServer.fail("教材阅读未获授权");
		});
	}
}
