/*
 * Feeds hand-written JSON straight to the response converters of the CDN and Pixabay Retrofit
 * instances, with no network involved. It then checks each parsed model field by field. parse()
 * asks Retrofit for the converter it would pick for the target class, so the renames and defaults
 * under test are those of the configured instances.
 */
package app.dev.watermark.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.dev.watermark.data.network.image.ImageSearchResponse;
import app.dev.watermark.data.network.language.LanguageResponse;
import app.dev.watermark.data.network.tag.ResourceResponse;
import app.dev.watermark.data.network.tag.TagResponse;
import app.dev.watermark.data.network.topic.TopicResponse;
import app.dev.watermark.data.template.model.TemplateTopics;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;

/**
 * The loaders hand the JSON bodies to the converter of ServiceHolder's Retrofit; these check that
 * the CDN and Pixabay JSON land in the model fields the screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceHolderTest {

    private static <T> T parse(Retrofit retrofit, Class<T> type, String json) throws Exception {
        // An empty annotation array asks for the plain converter for the type; this
        // ResponseBody.create takes the media type first.
        return retrofit.<T>responseBodyConverter(type, new Annotation[0])
                .convert(ResponseBody.create(MediaType.get("application/json"), json));
    }

    @Test
    public void cdnJsonFillsTheLoaderModels() throws Exception {
        Retrofit cdn = ServiceHolder.getCdnRetrofit();

        TopicResponse stickers = parse(cdn, TopicResponse.class,
                "{\"data\":[{\"topic\":\"love\",\"isNew\":true,\"list\":[{\"url\":\"love/1.png\",\"iap\":true},{\"url\":\"love/2.png\"}]}]}");
        assertEquals("love", stickers.data.get(0).topic);
        // isNew arrives as newFlag.
        assertTrue(stickers.data.get(0).newFlag);
        assertEquals("love/2.png", stickers.data.get(0).list.get(1).url);
        // iap maps to iapEnabled, and the second item, which has no iap key, reads false.
        assertTrue(stickers.data.get(0).list.get(0).iapEnabled);
        assertFalse(stickers.data.get(0).list.get(1).iapEnabled);

        LanguageResponse names = parse(cdn, LanguageResponse.class,
                "{\"data\":[{\"default_name\":\"love\",\"multi_language\":[{\"country\":\"vi\",\"name\":\"Yeu\"}]}]}");
        // default_name and multi_language are renamed to defaultName and multiLanguage.
        assertEquals("love", names.data.get(0).defaultName);
        assertEquals("vi", names.data.get(0).multiLanguage.get(0).country);
        assertEquals("Yeu", names.data.get(0).multiLanguage.get(0).name);

        TemplateTopics logos = parse(cdn, TemplateTopics.class,
                "{\"topic\":[{\"name\":\"sport\",\"data\":[{\"template_name\":\"neon\",\"iap\":true},{\"template_name\":\"ball\",\"topic\":\"sport\"}]}]}");
        // The JSON key topic fills the topics list.
        assertEquals("sport", logos.topics.get(0).name);
        assertEquals("neon", logos.topics.get(0).data.get(0).templateName);
        // An item with no topic key still reads watermark, while the second item keeps the sport
        // it was given.
        assertEquals("watermark", logos.topics.get(0).data.get(0).topic);
        assertTrue(logos.topics.get(0).data.get(0).iap);
        assertEquals("sport", logos.topics.get(0).data.get(1).topic);

        // Fonts and tags share the same data-list shape; tag items also rename isNew.
        ResourceResponse fonts = parse(cdn, ResourceResponse.class, "{\"data\":[{\"url\":\"Roboto.ttf\"}]}");
        assertEquals("Roboto.ttf", fonts.data.get(0).url);
        TagResponse tags = parse(cdn, TagResponse.class, "{\"data\":[{\"tag\":\"Script\",\"isNew\":true}]}");
        assertEquals("Script", tags.data.get(0).tag);
        assertTrue(tags.data.get(0).newFlag);
    }

    @Test
    public void pixabayJsonFillsTheImageHits() throws Exception {
        // total is present in the JSON but not checked; only the hits list and its two image URLs
        // are.
        ImageSearchResponse result = parse(ServiceHolder.getPixabayRetrofit(), ImageSearchResponse.class,
                "{\"total\":2,\"hits\":[{\"id\":1,\"webformatURL\":\"https://img/1_640.png\",\"largeImageURL\":\"https://img/1_1280.png\"},"
                        + "{\"id\":2,\"webformatURL\":\"https://img/2_640.png\",\"largeImageURL\":\"https://img/2_1280.png\"}]}");
        assertEquals(2, result.hits.size());
        // webformatURL and largeImageURL arrive as webformatUrl and largeImageUrl.
        assertEquals("https://img/2_640.png", result.hits.get(1).webformatUrl);
        assertEquals("https://img/1_1280.png", result.hits.get(0).largeImageUrl);
    }
}
