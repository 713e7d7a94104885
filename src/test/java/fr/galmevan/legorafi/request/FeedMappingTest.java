/*
 * Checks that ArticlesRequest and CommentsRequest turn RSS bodies into the article and comment
 * models. It calls parseNetworkResponse directly on a response built from a string, so no network
 * is involved. The article request is built for the first category from CategoriesHelper, and the
 * comments request for an Item that has only its comment feed set. The two trailing constructor
 * arguments are null because only parsing is exercised.
 */
package fr.galmevan.legorafi.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.galmevan.legorafi.data.model.article.Item;
import fr.galmevan.legorafi.data.model.article.Rss;
import fr.galmevan.legorafi.helpers.CategoriesHelper;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FeedMappingTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    private static NetworkResponse body(String xml) {
        // The XML is encoded as UTF-8 bytes and wrapped with NetworkResponse's single-argument
        // constructor, which gives the default status and no headers.
        return new NetworkResponse(xml.getBytes(StandardCharsets.UTF_8));
    }

    private Response<Rss> parseArticles(String xml) {
        return new ArticlesRequest(mContext, CategoriesHelper.getCategories().get(0), null, null)
                .parseNetworkResponse(body(xml));
    }

    @Test
    public void articleFeedMapsNestedTagsPrefixedNamesAndCdata() {
        // The feed mixes namespaced elements (wfw:, content:, video:), an image block with its own
        // title, CDATA markup and a second, minimal item. This checks that each one maps to the
        // right field without leaking into the others.
        Response<Rss> response = parseArticles("<?xml version=\"1.0\"?><rss version=\"2.0\""
                + " xmlns:content=\"http://purl.org/rss/1.0/modules/content/\" xmlns:wfw=\"http://wellformedweb.org/CommentAPI/\""
                + " xmlns:video=\"http://example.org/video/\"><channel><title>Le canal</title>"
                + "<item><title>Premier</title><link>http://x/1</link><guid>http://x/1</guid>"
                + "<wfw:commentRss>http://x/1/feed</wfw:commentRss><description>Résumé</description>"
                + "<image><title>pas un titre</title></image>"
                + "<content:encoded><![CDATA[<p>Un <b>texte</b></p>]]></content:encoded>"
                + "<video:url>http://x/v.mp4</video:url><video:image>http://x/v.png</video:image>"
                + "<largethumbnail>http://x/big.png</largethumbnail>"
                + "<pubDate>Sun, 02 Mar 2014 10:15:00 +0100</pubDate></item>"
                + "<item><title>Second</title><guid>http://x/2</guid><pubDate>Sat, 01 Mar 2014 10:15:00 +0100</pubDate></item>"
                + "</channel></rss>");

        assertTrue(response.isSuccess());
        // The channel's own title is not an article, so only the two items are counted.
        assertEquals(2, response.result.channel.articles.size());
        Item first = response.result.channel.articles.get(0);
        // "Premier" rather than "pas un titre": the title nested inside image must not overwrite
        // the item's title.
        assertEquals("Premier", first.title);
        assertEquals("http://x/1/feed", first.commentsRss);
        assertEquals("Résumé", first.description);
        // The CDATA section is kept verbatim as HTML text and is not parsed into child elements.
        assertEquals("<p>Un <b>texte</b></p>", first.content);
        assertEquals("http://x/v.mp4", first.videoUrl);
        // A video article shows its video image as every thumbnail.
        assertEquals("http://x/v.png", first.largethumbnail);
        // pubDate is stored as the raw string, not converted to a date.
        assertEquals("Sun, 02 Mar 2014 10:15:00 +0100", first.pubDate);
        // The second item has no video:url, so it reports no video.
        assertFalse(response.result.channel.articles.get(1).hasVideo());
    }

    @Test
    public void documentThatIsNotRssIsAnError() {
        // A document whose root is not rss yields an error response rather than a successful empty
        // feed.
        assertFalse(parseArticles("<html><body><p>Maintenance</p></body></html>").isSuccess());
    }

    @Test
    public void commentFeedMapsCreatorAndDescription() {
        Item article = new Item();
        article.commentsRss = "http://x/1/feed";
        // Only commentsRss is set on the article; the parse under test does not depend on the
        // other fields.
        CommentsRequest request = new CommentsRequest(mContext, article, null, null);

        // The comment model's Rss has the same simple name as the imported article Rss, so it is
        // written fully qualified.
        fr.galmevan.legorafi.data.model.comment.Rss rss = request.parseNetworkResponse(body(
                "<rss xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel><title>Commentaires</title>"
                        + "<item><dc:creator>Martine</dc:creator><pubDate>Sun, 02 Mar 2014 10:32:00 +0100</pubDate>"
                        + "<description><![CDATA[<p>Enfin <em>!</em></p>]]></description></item></channel></rss>")).result;

        assertEquals(1, rss.channel.comments.size());
        assertEquals("Martine", rss.channel.comments.get(0).creator);
        // dc:creator maps to creator, and the CDATA description maps to content with its markup
        // kept.
        assertEquals("<p>Enfin <em>!</em></p>", rss.channel.comments.get(0).content);
    }
}
