package server;

import com.google.gson.JsonObject;

import static server.Router.Auth.OPTIONAL;

/**
 * Stand-in backend, start-up data: client config, home banners, launch adverts and the version
 * check, all from the seed files config.json and home.json.
 */
final class ConfigApi {
	private final Store store;

	ConfigApi(Store store) {
		this.store = store;
	}

	void register(Router r) {
		r.get("/config", OPTIONAL, this::config);
		r.get("/banners", OPTIONAL, c -> Json.obj("banners", Json.arr(store.home.banners, b -> Json.obj("title", b.title,
				"description", b.description, "image", b.image, "url", b.url.replace("{host}", c.host), "img_name", b.imgName))));
		r.get("/adverts", OPTIONAL, c -> Json.obj("launch_ads", Json.arr(store.advertsWithdrawn
				? new java.util.ArrayList<Seed.Advert>() : store.home.adverts, a -> Json.obj("image_url",
				a.imageUrl.replace("{host}", c.host), "duration", a.duration, "name", a.name))));
		r.get("/version/check", OPTIONAL, this::versionCheck);
	}

	/** version = the patch version the app holds; patch is the seed's (none: "") or one a test offers. */
	private Object config(Call c) {
		int held = c.integer("version", 0);
		Seed.Config cf = store.config;
		JsonObject config = Json.obj("config_version", Math.max(held, cf.configVersion), "shuttle_switch",
				cf.shuttleSwitch, "patch", cf.patch == null ? "" : cf.patch.replace("{host}", c.host), "complain_items",
				Json.arr(cf.complainItems, i -> Json.obj("id", i.id, "content", i.content)));
		return Json.obj("config", config);
	}

	/**
	 * The app's versionCode comes in header NORMENEX-Version. A newer version is offered only when
	 * system property backend.offer_update is true (or the seed says so) and it is really newer.
	 * type: 0 none, 1 normal update, 2 forced.
	 */
	private Object versionCheck(Call c) {
		Seed.Version v = store.config.version;
		int app;
		try {
			app = Integer.parseInt(c.header("NORMENEX-Version"));
		} catch (NumberFormatException | NullPointerException e) {
			app = 0;
		}
		String prop = System.getProperty("backend.offer_update");
		boolean offer = prop != null ? Boolean.parseBoolean(prop) : v.offerUpdate;
		if (offer && v.versionCode > app) {
			return Json.obj("type", v.force ? 2 : 1, "version", v.versionName, "desc", v.desc, "android_url",
					v.androidUrl.replace("{host}", c.host));
		}
		return Json.obj("type", 0, "version", "", "desc", "当前已是最新版本", "android_url", "");
	}
}
