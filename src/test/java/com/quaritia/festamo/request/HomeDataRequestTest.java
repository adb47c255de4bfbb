package com.quaritia.festamo.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quaritia.festamo.model.HomeData;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeDataRequestTest {

	@Test
	public void bannerParameterObjectBecomesParamsAndPlainTextStaysParameter() throws Exception {
		JSONArray answer = new JSONArray("[{\"hometop\":["
				+ "{\"title\":\"Sale\",\"thumb\":\"t1.png\",\"parameter\":\"{\\\"category_id\\\":\\\"20\\\"}\"},"
				+ "{\"title\":\"News\",\"thumb\":\"t2.png\",\"parameter\":\"news\"}]}]");
		HomeData data = (HomeData) new HomeDataRequest(null, null, null, 0).parseSuccessResult(answer);
		assertEquals(2, data.mCarouselList.size());
		assertEquals("20", data.mCarouselList.get(0).params.get("category_id"));
		assertNull(data.mCarouselList.get(0).parameter);
		assertEquals("news", data.mCarouselList.get(1).parameter);
		assertNull(data.mCarouselList.get(1).params.get("category_id"));
	}
}
