/*
 * Builds an embedded Solr core from the solr directory and points its data import at an in-memory
 * H2 database seeded from product.sql through system properties. fullImport then runs one
 * synchronous full import with commit before any test. Each test fetches single documents by id
 * and compares stored field values with expected lists. Rows 20 and up cover edge rules of the
 * transformers exercised by the lower ids.
 */
package com.elvonia.lkapp.search.tool;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.embedded.EmbeddedSolrServer;
import org.apache.solr.client.solrj.request.QueryRequest;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.params.ModifiableSolrParams;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs a full-import of src/test/resources/product.sql through the shipped solr/ core and reads
 * back the stored documents: one test a transformer, then the rules they rest on.
 */
public class TransformersTest {
    /**
     * Rectangle spanning longitude 70 to 140 and latitude 15 to 55, expected as the area of rows
     * 10, 20 and 21, whose site is stored as 0,0.
     */
    private static final String CHINA = "POLYGON((70 15, 140 15, 140 55, 70 55, 70 15))";
    /**
     * Shared by every test; opened once in fullImport and closed in close.
     */
    private static EmbeddedSolrServer solr;

    @BeforeClass
    public static void fullImport() throws Exception {
        // A fresh temporary directory per run keeps index data from earlier runs out of the
        // counts.
        System.setProperty("solr.data.dir", Files.createTempDirectory("product").toString());
        System.setProperty("dih.driver", "org.h2.Driver");
        System.setProperty("dih.url",
                "jdbc:h2:mem:product;DATABASE_TO_LOWER=TRUE;INIT=RUNSCRIPT FROM 'classpath:product.sql'");
        System.setProperty("dih.user", "sa");
        System.setProperty("dih.password", "");
        solr = new EmbeddedSolrServer(Paths.get("solr"), "product");
        ModifiableSolrParams params = new ModifiableSolrParams();
        params.set("command", "full-import");
        // Synchronous makes the request return only after the import ends, and commit makes the
        // documents searchable, so the count below sees them all.
        params.set("synchronous", "true");
        params.set("commit", "true");
        QueryRequest request = new QueryRequest(params);
        request.setPath("/dataimport");
        solr.request(request);
        // Fails the whole class early unless all 28 fixture rows were indexed.
        assertEquals(28, solr.query(new SolrQuery("*:*")).getResults().getNumFound());
    }

    @AfterClass
    public static void close() throws Exception {
        solr.close();
    }

    private static SolrDocument doc(int id) throws Exception {
        // Takes the first hit, so an id with no document throws IndexOutOfBoundsException and
        // fails the test rather than returning null.
        return solr.query(new SolrQuery("id:" + id)).getResults().get(0);
    }

    /** The stored values of a field, null when it is absent. */
    private static List<Object> values(int id, String field) throws Exception {
        Collection<Object> values = doc(id).getFieldValues(field);
        // Copying into a list lets assertEquals compare element by element with asList, and null
        // lets tests assert that a field was never stored.
        return values == null ? null : new ArrayList<Object>(values);
    }

    private static void assertSiteArea(int id, List<?> site, List<?> area) throws Exception {
        // Passing null for site or area asserts that the field is absent.
        assertEquals(site, values(id, "site"));
        assertEquals(area, values(id, "area"));
    }

    @Test
    public void calcSiteAreaDrawsCircleAroundSwappedSite() throws Exception {
        // Row 1 stores its site in this order, and the area is a circle centred on that same
        // point.
        assertSiteArea(1, asList("120.2,30.1"), asList("Circle(120.2,30.1 d=0.045000)"));
    }

    @Test
    public void categoryCollectsKeysOfSerializedTree() throws Exception {
        // Compared as sets, since the decoded keys arrive in no fixed order.
        assertEquals(new HashSet<Object>(asList("3", "4", "5")), new HashSet<Object>(values(2, "cates")));
    }

    @Test
    public void filterBasicSpecKeepsFlaggedSpecs() throws Exception {
        assertEquals(asList("12", "13"), values(3, "basic_spec"));
    }

    @Test
    public void pricePickerTakesFlaggedTripleOverMinimum() throws Exception {
        assertEquals(asList("8.0"), values(4, "price"));
        assertEquals(asList("9.0"), values(4, "market_price"));
    }

    @Test
    public void productCategorySpreadsIdsByPosition() throws Exception {
        assertEquals(asList("3"), values(5, "category_1"));
        // No category_2 is stored, while the ids at positions 1 and 3 are.
        assertNull(values(5, "category_2"));
        assertEquals(asList("7"), values(5, "category_3"));
    }

    @Test
    public void splitUsesSeperatorAttribute() throws Exception {
        assertEquals(asList("a", "b"), values(6, "tags"));
    }

    @Test
    public void addCvsConditionalAddsColumnToCvsId() throws Exception {
        assertEquals(asList("c9"), values(7, "cvs_id"));
    }

    @Test
    public void addMultiCvsAddsEveryId() throws Exception {
        assertEquals(asList("3", "5"), values(8, "cvs_id"));
    }

    @Test
    public void addMultiSiteAreaAddsEverySiteAndValidPolygon() throws Exception {
        assertSiteArea(9, asList("1 2", "3 4"), asList("POLYGON((1 2,3 4,5 6,1 2))"));
    }

    @Test
    public void addSiteAreaConditionalActsOnTextCondition() throws Exception {
        assertSiteArea(10, asList("0,0"), asList(CHINA));
    }

    @Test
    public void atomicUpdateAppliesOperator() throws Exception {
        assertEquals(asList("kept"), values(11, "title"));
    }

    @Test
    public void cityBecomesItsId() throws Exception {
        assertEquals(asList("1"), values(12, "city"));
    }

    @Test
    public void dynamicFieldNamedByPrefixAndValue() throws Exception {
        assertEquals(asList("9.5"), values(13, "price_12"));
    }

    @Test
    public void calcSiteAreaRadiusRules() throws Exception {
        assertSiteArea(20, asList("0,0"), asList(CHINA));
        assertSiteArea(21, asList("0,0"), asList(CHINA));
        // Row 22 keeps its polygon area instead of getting a circle.
        assertSiteArea(22, asList("2,1"), asList("POLYGON((1 2,3 4,5 6,1 2))"));
        assertSiteArea(23, null, null);
    }

    @Test
    public void categoryDecodesEveryDepthAndStoresZeroWhenMalformed() throws Exception {
        // Keys from every nesting depth are collected, again compared as a set.
        assertEquals(new HashSet<Object>(asList("1", "2", "3", "4", "5", "6")), new HashSet<Object>(values(30, "cates")));
        // Rows 31 and 32 hold malformed data and store the single value "0".
        assertEquals(asList("0"), values(31, "cates"));
        assertEquals(asList("0"), values(32, "cates"));
    }

    @Test
    public void filterBasicSpecFallsBackToLastParsedSpec() throws Exception {
        assertEquals(asList("12"), values(40, "basic_spec"));
        assertEquals(asList("11"), values(41, "basic_spec"));
    }

    @Test
    public void pricePickerTakesMinimumOfWellFormedTriples() throws Exception {
        assertEquals(asList("3.0"), values(50, "price"));
        assertEquals(asList("4.0"), values(50, "market_price"));
    }

    @Test
    public void conditionalTransformersSkipConditionsNotAboveZero() throws Exception {
        // Neither the cvs_id field nor the site and area fields are written for rows 60 and 61.
        assertNull(values(60, "cvs_id"));
        assertSiteArea(60, null, null);
        assertSiteArea(61, null, null);
    }

    @Test
    public void addMultiSiteAreaDrawsOneCirclePerSite() throws Exception {
        // Each site gets its own circle, both with the same diameter.
        assertSiteArea(70, asList("1 2", "3 4"), asList("Circle(1 2 d=0.018000)", "Circle(3 4 d=0.018000)"));
    }

    @Test
    public void cityWithoutMatchingSourceIsZeroAndNullStays() throws Exception {
        assertEquals(asList("0"), values(80, "city"));
        assertNull(values(90, "city"));
    }

    @Test
    public void dynamicFieldNeedsPostFieldValue() throws Exception {
        // Row 90 must end up with no field whose name starts with price_.
        for (String name : doc(90).getFieldNames()) {
            assertEquals(false, name.startsWith("price_"));
        }
    }
}
