package server;

/**
 * Stand-in backend, taxi (the newer screens' ui/taxi through RetrofitHelper): orders from two
 * points with a fare from their distance, moved on through their states by the backend's clock.
 */
final class TaxiApi extends NewerApi {
	TaxiApi(Store store, Payments payments) {
		super(store, payments);
	}

	@Override
	void routes() {
	}
}
