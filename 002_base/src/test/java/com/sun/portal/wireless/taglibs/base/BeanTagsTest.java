/*
 * Drives the bean tags of the base library the way a JSP container would, on a mock page context:
 * each tag gets the page and its parent, then its attribute setters, then doStartTag and doEndTag,
 * and printed text is read back from the mock response. Nested tags find their bean either in a
 * named page attribute or from the nearest enclosing BeanTag, which inside a CollectionTag takes
 * each item in turn. The tests cover printing, evaluation, editing, storing, conversion, copying,
 * listing, truth tests, and the errors for missing or conflicting attributes.
 */
package com.sun.portal.wireless.taglibs.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

public class BeanTagsTest {

    /** The bean the pages work on. */
    public static class Person {
        private String name;
        private int age;
        /**
         * Left false by both constructors, so the truth tests see a false boolean until
         * setActive(true).
         */
        private boolean active;

        /**
         * The no-argument constructor makes the empty targets that the set and copy tests fill.
         */
        public Person() {
        }

        public Person(String name, int age) {
            this.name = name;
            this.age = age;
        }

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getAge() { return age; }
        public void setAge(int age) { this.age = age; }
        /**
         * The getter uses the "is" prefix, and the list tag still reports it as the property
         * "active" of type boolean.
         */
        public boolean isActive() { return active; }
        public void setActive(boolean active) { this.active = active; }
    }

    /** Another class with a name property. */
    public static class Pet {
        /**
         * Pet has a name property like Person but is another class, which the copy tag refuses as
         * a source for a Person target.
         */
        private String name;
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }

    /**
     * A new mock page per test; its writer buffers text until output() flushes it.
     */
    private MockPageContext page = new MockPageContext();

    /** The two calls a JSP container makes before the attribute setters. */
    private <T extends Tag> T tag(T tag, Tag parent) {
        tag.setPageContext(page);
        // A null parent makes a top-level tag; passing a holder makes it the enclosing tag that a
        // nested tag searches for its bean.
        tag.setParent(parent);
        return tag;
    }

    private String output() throws Exception {
        // Without the flush, text still in the page writer's buffer would be missing from the
        // response content.
        page.getOut().flush();
        return ((MockHttpServletResponse) page.getResponse()).getContentAsString();
    }

    /**
     * The holder's bean is fixed, so a test can tell from the printed value which holder a nested
     * tag used.
     */
    private BeanTag holder(final Object held) {
        return new BeanTag() {
            public Object newBean() {
                return held;
            }
        };
    }

    @Test
    public void getPrintsPropertyOfNamedBean() throws Exception {
        page.setAttribute("p", new Person("Ada", 36));
        BeanGetTag get = tag(new BeanGetTag(), null);
        get.setName("p");
        get.setProperty("name");
        // The value is printed during doStartTag; the body is skipped and the rest of the page is
        // evaluated.
        assertEquals(Tag.SKIP_BODY, get.doStartTag());
        assertEquals(Tag.EVAL_PAGE, get.doEndTag());
        get.release();
        assertEquals("Ada", output());
    }

    @Test
    public void getEvaluatesEditsOrStoresUnderId() throws Exception {
        page.setAttribute("p", new Person("Ada", 36));
        page.setAttribute("upper", new Edit() {
            public String editString(String s) {
                return s.toUpperCase();
            }
        });
        BeanGetTag get = tag(new BeanGetTag(), null);
        // The eval text is evaluated against the page, giving a greeting followed by the name of
        // bean p.
        get.setEval("Hello ${p.name}");
        get.doStartTag();

        get = tag(new BeanGetTag(), null);
        get.setName("p");
        get.setProperty("name");
        // The edit attribute names the page attribute holding the Edit, which upper-cases the
        // value before it is printed.
        get.setEdit("upper");
        get.doStartTag();

        get = tag(new BeanGetTag(), null);
        get.setName("p");
        get.setProperty("age");
        // With an id the value is stored under that page attribute as an Integer and not printed,
        // so the output holds only the two name strings.
        get.setId("age");
        get.doStartTag();

        assertEquals("Hello AdaADA", output());
        assertEquals(Integer.valueOf(36), page.getAttribute("age"));
    }

    @Test
    public void evalErrorLeavesTheTextAsItIs() {
        BeanGetTag get = tag(new BeanGetTag(), null);
        get.setEval("${p.}");
        // The field is read right after the setter, with no doStartTag: a malformed expression is
        // kept as written and does not throw.
        assertEquals("${p.}", get.eval);
    }

    @Test
    public void setConvertsTheValueToThePropertyType() throws Exception {
        Person p = new Person();
        page.setAttribute("p", p);
        BeanSetTag set = tag(new BeanSetTag(), null);
        set.setName("p");
        set.setProperty("age");
        // The string is converted to the int type of the age property before it is set.
        set.setValue("42");
        assertEquals(Tag.SKIP_BODY, set.doStartTag());
        assertEquals(42, p.getAge());

        // The same tag instance is reused; a value that does not parse fails with a message naming
        // the property and its type.
        set.setValue("forty");
        try {
            set.doStartTag();
            fail("a value that does not convert to int");
        } catch (JspException expected) {
            assertEquals("Couldn't convert age value to int", expected.getMessage());
        }
    }

    @Test
    public void copyTakesThePropertyFromTheSource() throws Exception {
        Person target = new Person();
        page.setAttribute("target", target);
        page.setAttribute("source", new Person("Grace", 85));
        BeanCopyTag copy = tag(new BeanCopyTag(), null);
        copy.setName("target");
        copy.setProperty("name");
        // The source is looked up by page-attribute name, and the property of the same name is
        // copied from it into the named bean.
        copy.setSource("source");
        copy.doStartTag();
        assertEquals("Grace", target.getName());

        // The reused tag looks the source up again on each doStartTag, so replacing the page
        // attribute changes what it copies from.
        page.setAttribute("source", new Pet());
        try {
            copy.doStartTag();
            fail("different classes");
        } catch (JspException expected) {
            assertTrue(expected.getMessage().endsWith("source and bean are different classes"));
        }
    }

    @Test
    public void listPrintsEveryPropertyWithItsContract() throws Exception {
        page.setAttribute("p", new Person("Ada", 36));
        BeanListTag list = tag(new BeanListTag(), null);
        list.setName("p");
        list.doStartTag();
        // The split accepts both CRLF and LF endings; the first line shows the bean's class, each
        // property line shows its type with (rw), and the last line closes the bracket.
        List lines = Arrays.asList(output().split("\r?\n"));
        assertEquals("[" + Person.class, lines.get(0));
        assertEquals("]", lines.get(lines.size() - 1));
        assertTrue(lines.contains(" name[class java.lang.String(rw)] = Ada"));
        assertTrue(lines.contains(" age[int(rw)] = 36"));
        assertTrue(lines.contains(" active[boolean(rw)] = false"));
        // Two bracket lines plus the three asserted property lines make five, so no other property
        // is listed.
        assertEquals(5, lines.size());
    }

    /**
     * True when the tag includes its body, that is when its test passes.
     */
    private boolean test(BeanTestTag test, String property, String value) throws Exception {
        tag(test, null);
        test.setName("p");
        test.setProperty(property);
        test.setValue(value);
        return test.doStartTag() == Tag.EVAL_BODY_INCLUDE;
    }

    @Test
    public void testAndTestNotCompareOrCheckTruth() throws Exception {
        Person p = new Person("Ada", 36);
        page.setAttribute("p", p);
        assertTrue(test(new BeanTestTag(), "name", "Ada"));
        assertTrue(test(new BeanTestNotTag(), "name", "Bob"));
        // With no value the test checks truth: a non-null, non-empty string passes.
        assertTrue(test(new BeanTestTag(), "name", null));
        // The int property is compared through its string form, so "36" matches and "thirty" does
        // not.
        assertTrue(test(new BeanTestTag(), "age", "36"));
        assertTrue(test(new BeanTestNotTag(), "age", "thirty"));
        assertTrue(test(new BeanTestNotTag(), "active", null));
        p.setActive(true);
        assertTrue(test(new BeanTestTag(), "active", null));
        // An empty string counts as false in the truth test.
        p.setName("");
        assertTrue(test(new BeanTestNotTag(), "name", null));
        p.setName(null);
        // A null property matches no value and is never true, so both negated tests pass.
        assertTrue(test(new BeanTestNotTag(), "name", "Ada"));
        assertTrue(test(new BeanTestNotTag(), "name", null));
    }

    @Test(expected = JspException.class)
    public void testWithoutPropertyFails() throws Exception {
        page.setAttribute("p", new Person("Ada", 36));
        // Without a property there is nothing to compare, and the tag fails instead of skipping
        // its body.
        test(new BeanTestTag(), null, "Ada");
    }

    @Test(expected = JspException.class)
    public void copyWithoutPropertyFails() throws Exception {
        page.setAttribute("p", new Person("Ada", 36));
        BeanCopyTag copy = tag(new BeanCopyTag(), null);
        copy.setName("p");
        copy.setSource("p");
        copy.doStartTag();
    }

    @Test
    public void beanTagPublishesItsBeanAndRefusesIdWithName() throws Exception {
        Person p = new Person("Ada", 36);
        BeanTag holder = tag(holder(p), null);
        // With an id, the bean from newBean is published under that page attribute and the body is
        // included.
        holder.setId("person");
        assertEquals(Tag.EVAL_BODY_INCLUDE, holder.doStartTag());
        assertSame(p, page.getAttribute("person"));

        // The same tag now has both id and name, which it refuses on the next doStartTag.
        holder.setName("person");
        try {
            holder.doStartTag();
            fail("id and name together");
        } catch (JspException expected) {
            assertTrue(expected.getMessage().endsWith("Cannot use both 'id' and 'name' attributes"));
        }
    }

    @Test
    public void nestedTagTakesTheNearestHolder() throws Exception {
        BeanTag outer = tag(holder(new Person("Outer", 1)), null);
        outer.doStartTag();
        BeanTag inner = tag(holder(new Person("Inner", 2)), outer);
        inner.doStartTag();
        // The get tag has no name, so it takes the bean of its parent; with inner as parent it
        // must print the inner bean, not the outer one.
        BeanGetTag get = tag(new BeanGetTag(), inner);
        get.setProperty("name");
        get.doStartTag();
        assertEquals("Inner", output());
    }

    @Test
    public void holderInsideACollectionTakesEachItem() throws Exception {
        final List people = Arrays.asList(new Object[] {new Person("Ada", 36), new Person("Grace", 85)});
        CollectionTag each = tag(new CollectionTag() {
            public Collection findCollection() {
                return people;
            }
        }, null);
        // The holder's own bean never shows up: placed in a collection tag, the holder takes the
        // current item instead.
        BeanTag holder = holder(new Person("never used", 0));
        List seen = new ArrayList();
        int result = each.doStartTag();
        while (result != Tag.SKIP_BODY) {
            // The holder is given the collection tag as parent again before each pass, as the
            // container would for each inclusion of the body.
            tag(holder, each).doStartTag();
            seen.add(holder.getBean());
            // doAfterBody moves to the next item and returns SKIP_BODY once the two items are used
            // up.
            result = each.doAfterBody();
        }
        assertEquals(people, seen);
    }

    @Test
    public void emptyOrNullCollectionSkipsTheBody() throws Exception {
        // The one-element array lets the anonymous class see a collection that the test swaps
        // between calls.
        final Collection[] found = {new ArrayList()};
        CollectionTag each = tag(new CollectionTag() {
            public Collection findCollection() {
                return found[0];
            }
        }, null);
        // An empty collection and a null one both skip the body without error.
        assertEquals(Tag.SKIP_BODY, each.doStartTag());
        found[0] = null;
        assertEquals(Tag.SKIP_BODY, each.doStartTag());
    }

    @Test
    public void failingCollectionBecomesJspException() {
        CollectionTag each = tag(new CollectionTag() {
            public Collection findCollection() throws Exception {
                throw new Exception("no calendar");
            }
        }, null);
        try {
            each.doStartTag();
            fail("findCollection failed");
        } catch (JspException expected) {
            // The exception from findCollection surfaces as a JspException whose message ends with
            // the cause's message.
            assertTrue(expected.getMessage().endsWith("no calendar"));
        }
    }
}
