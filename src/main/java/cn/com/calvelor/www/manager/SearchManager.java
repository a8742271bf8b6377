/*
 * Fetches hot search data from the server. Hot bus areas are parsed into a HotSiteResult and
 * handed to the caller's listener, while hot votes are parsed into a HotVoteList and posted as a
 * HotVoteResponse on the EventBus. Both handlers cast the reply to JSONObject and treat a null
 * body as failure, passing the server's error along with null data.
 */
package cn.com.calvelor.www.manager;

import android.content.Context;

import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexApi;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.event.HotVoteResponse;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.HotSiteResult;
import cn.com.calvelor.www.model.HotVoteList;

import com.google.common.eventbus.EventBus;

import org.json.JSONObject;

import yolu.tools.log.L;
import yolu.tools.volley.Request;

public class SearchManager
{
	private Context context;
	private NormenexApi api;
	private EventBus eventBus;
	private JsonManager jsonManager;
	private Account account;
	
	public SearchManager(Context context, NormenexApi api, EventBus EventBus, JsonManager jsonManager)
	{
		this.context = context;
		this.api = api;
		this.eventBus = EventBus;
		this.jsonManager = jsonManager;
	}
	
	/**
	 * A non-null body is parsed and delivered together with normenexError as received, so the
	 * listener can see both data and an error at once.
	 */
	public Request getHotSite(final NormenexRequestListener<HotSiteResult> normenexRequestListener)
	{
		return api.getBusHotArea(new NormenexRequestListener()
		{
			@Override
			public void onResponse(Object object, AttachData attachData, NormenexError normenexError)
			{
				handleResponse((JSONObject)object, attachData, normenexError);
			}
			
			public void handleResponse(JSONObject jsonObject, AttachData attachData, NormenexError normenexError)
			{
				if (jsonObject != null)
				{
					// Logs the whole reply body at debug level before it is parsed.
					L.get().d("hot sites:" + jsonObject);
					HotSiteResult data = jsonManager.parseHotSiteResult(jsonObject);
					normenexRequestListener.onResponse(data, attachData, normenexError);
				} else
				{
					normenexRequestListener.onResponse(null, attachData, normenexError);
				}
			}
		});
	}
	
	/**
	 * Results go out as a HotVoteResponse on the bus. A non-null body posts a null error and drops
	 * any normenexError.
	 */
	public Request getHotVote()
	{
		return api.getVoteHot(new NormenexRequestListener()
		{
			@Override
			public void onResponse(Object object, AttachData attachData, NormenexError normenexError)
			{
				handleResponse((JSONObject)object, attachData, normenexError);
			}
			
			public void handleResponse(JSONObject jsonObject, AttachData attachData, NormenexError normenexError)
			{
				if (jsonObject != null)
				{
					HotVoteList hotVoteList = jsonManager.parseSpecObject(jsonObject, HotVoteList.class);
					// The third argument is null because the request has no id to tag the event
					// with.
					eventBus.post(new HotVoteResponse(hotVoteList, null, null));
				} else
				{
					eventBus.post(new HotVoteResponse(null, normenexError, null));
				}
			}
		});
	}
	
}
