/*
 * Runs the template engine from end to end. Each test writes template text to a fresh temporary
 * file, hands the file to ParsedTemplate, and runs a TemplateProcessor with a Pump as the
 * top-level object, collecting the output in a string. The expected strings cover value tags,
 * method calls and arithmetic, SUBST fallbacks, IF/ELSE, nested FOREACH loops, "???" for
 * expressions that do not parse, and TemplateException for malformed templates.
 */
package modelobjects.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 *	Templates read from a file and processed for a top-level object.
 */

public class ParsedTemplateTest
{
    public static class Part
    {
        Part(String name, int size)
        {
            this.name = name;
            this.size = size;
        }

        public String getName()     { return this.name; }
        public int getSize()        { return this.size; }

        private String name;
        private int size;
    }


    /**
     * Fixed top-level object that the templates read; the expected outputs show that p.name
     * reaches getName. getNote returns null so that SUBST falls back to its body text, and
     * getLevels returns {4, 9}.
     */
    public static class Pump
    {
        public String getName()             { return "pump"; }
        public String getNote()             { return null; }
        public int getSize()                { return 3; }
        public Integer[] getLevels()        { return new Integer[] { Integer.valueOf(4), Integer.valueOf(9) }; }
        public List getParts()              { return Arrays.asList(new Part[] { new Part("a",1), new Part("b",2) }); }
        public String greet(String whom)    { return "hi " + whom; }
    }


    /**
     * JUnit creates a new folder for each test and deletes it afterwards, so the files made by
     * parse need no clean-up.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();


    private ParsedTemplate parse(String source) throws IOException
    {
        File file = folder.newFile();
        FileWriter writer = new FileWriter(file);
        writer.write(source);
        writer.close();
        return new ParsedTemplate(file,new Class[0]);
    }


    private String process(String source) throws IOException
    {
        StringWriter output = new StringWriter();
        // Uses a new Pump for each call, so no state carries over between templates.
        new TemplateProcessor(parse(source),null).processTemplate(new Pump(),output);
        return output.toString();
    }


    @Test
    public void testEachTagKind() throws IOException
    {
        // "this" binds p to the Pump. levels[1] is 9, so 9 * 2 + 1 gives 19. p.note is null, so
        // the first SUBST writes its body "none", while the non-null p.name replaces the second
        // SUBST's body with "pump". Size 3 > 2 selects "big".
        assertEquals(
            "pump, hi x, 19: none/pump big",
            process(
                "<FOREACH p=\"this\"><[p.name]>, <[p.greet('x')]>, <[p.levels[1] * 2 + 1]>: " +
                "<SUBST VALUE=p.note>none</SUBST>/<SUBST VALUE=p.name>none</SUBST> " +
                "<IF \"p.size > 2\">big<ELSE>small</IF></FOREACH>"
            )
        );
    }


    @Test
    public void testNestedIfAndForeach() throws IOException
    {
        // Part a has size 1, so the ELSE branch writes "- ". Part b has size 2, so the inner loop
        // runs over levels 4 and 9 and writes a space after each, giving "a- b4 9 ".
        assertEquals(
            "a- b4 9 ",
            process(
                "<FOREACH p=\"this\"><FOREACH part=\"p.parts\"><[part.name]>" +
                "<IF \"part.size > 1\"><FOREACH l=\"p.levels\"><[l]> </FOREACH><ELSE>- </IF>" +
                "</FOREACH></FOREACH>"
            )
        );
    }


    @Test
    public void testSyntaxErrorsRenderQuestionMarks() throws IOException
    {
        // A trailing +, an unclosed parenthesis and an unparseable FOREACH list each turn their
        // whole tag into "???". Processing goes on after each one, as the last p.name still prints
        // "pump".
        assertEquals(
            "???|???|???|pump",
            process(
                "<FOREACH p=\"this\"><[p.name +]>|<SUBST VALUE=\"(1\">d</SUBST>|" +
                "<FOREACH e=\"1 +\"><[e]></FOREACH>|<[p.name]></FOREACH>"
            )
        );
    }


    @Test
    public void testMalformedTemplatesThrow() throws IOException
    {
        // An unclosed tag, a variable that was never bound, and a TYPE that has no name property
        // (Integer has no getName) must each raise TemplateException.
        String[] sources = {
            "<FOREACH o=\"this\"",
            "<[nobody.name]>",
            "<FOREACH o=\"this\" TYPE=\"java.lang.Integer\"><[o.name]></FOREACH>"
        };

        for (int i = 0; i < sources.length; i++)
        {
            try
            {
                process(sources[i]);
                // Reached only when process returns normally. The empty catch below is the path
                // that passes.
                fail("no TemplateException for " + sources[i]);
            }

            catch (TemplateException e)
            {
            }
        }
    }
}
