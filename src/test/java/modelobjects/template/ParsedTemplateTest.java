package modelobjects.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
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
    public static class Item
    {
        Item(String name, int size)
        {
            this.name = name;
            this.size = size;
        }

        public String getName()     { return this.name; }
        public int getSize()        { return this.size; }

        private String name;
        private int size;
    }


    public static class Queue
    {
        public String getName()     { return "orders"; }
        public String getNote()     { return null; }
        public List getItems()      { return Arrays.asList(new Item[] { new Item("a",2), new Item("b",7) }); }
    }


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


    @Test
    public void testProcessTemplate() throws IOException
    {
        ParsedTemplate template = parse(
            "<FOREACH q=\"this\">Queue <[q.name]> (<SUBST q.note>no note</SUBST>):\n" +
            "<FOREACH item=\"q.items\"> <[item.name + '=' + item.size * 2]>" +
            "<IF test=\"item.size > 3\"> big<ELSE> small</IF>;</FOREACH></FOREACH>"
        );

        assertEquals(
            "Queue orders (no note):\n a=4 small; b=14 big;",
            new TemplateProcessor(template,null).processTemplate(new Queue())
        );
    }


    @Test
    public void testMalformedTemplatesThrow() throws IOException
    {
        String[] sources = {
            "<FOREACH o=\"this\"",
            "<[nobody.name]>",
            "<FOREACH o=\"this\" TYPE=\"java.lang.Integer\"><[o.name]></FOREACH>"
        };

        for (int i = 0; i < sources.length; i++)
        {
            try
            {
                new TemplateProcessor(parse(sources[i]),null).processTemplate(new Queue());
                fail("no TemplateException for " + sources[i]);
            }

            catch (TemplateException e)
            {
            }
        }
    }
}
