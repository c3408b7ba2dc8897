/*
 * Runs a FOREACH loop over the value of an expression during template processing. After parsing,
 * postParseAnalyze finds the matching end fragment by counting nesting and records its index. At
 * run time, processFragment evaluates the expression, wraps the result in an Enumeration and
 * stores it in the processor under a name unique to this fragment. It then declares the element
 * variable and starts the first pass. startNextIteration sets the next element, or once the values
 * run out, pops the scope and jumps past the end fragment.
 */
package modelobjects.template;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import modelobjects.expr.Expression;

class StartForeachFragment extends TemplateFragment
{
    /**
     * endFragIndex starts at -1 and stays there until postParseAnalyze finds a matching end tag.
     */
    StartForeachFragment(
        int startPos,
        int endPos,
        String elemVarName,
        String elemType,
        String exprString,
        Expression expression
    )
    {
        super(startPos,endPos);
        this.elemVarName = elemVarName;
        this.elemType = elemType;
        this.exprString = exprString;
        this.expression = expression;
        this.endFragIndex = -1;
        // A name per instance keeps the enumerations of nested loops apart in the processor.
        this.enumerationVarName = generateEnumerationVarName();
    }


    int getEndFragIndex()
    {
        return endFragIndex;
    }


    void setEndFragIndex(int endFragIndex)
    {
        this.endFragIndex = endFragIndex;
    }


    boolean hasMatchingEndTag()
    {
        return endFragIndex >= 0;
    }


    void processFragment(TemplateProcessor processor)
            throws TemplateException
    {
        Object        exprResult = this.expression.evaluate(
                                       processor,
                                       processor.getPostEvalConverter(),
                                       Expression.SCRIPT_EVAL
                                   ).getValue();
                                                         
        Enumeration   enumeration = getEnumeration(exprResult);

        // The enumeration is stored first under its hidden name, then the element variable with no
        // value. startNextIteration reads the enumeration back by that name and hands the same
        // name to popScope.
        processor.recordVariable(this,this.enumerationVarName,null,enumeration);
        processor.recordVariable(this,this.elemVarName,null,null);

        startNextIteration(processor);
    }
    

    boolean startNextIteration(TemplateProcessor processor)
    {
        Enumeration enumeration = (Enumeration) (processor
                                             .getProperty(this.enumerationVarName));
  
        if (enumeration.hasMoreElements())
        {
          Object elemObj = enumeration.nextElement();
          // Each element is type-checked against the TYPE attribute, and any error points at this
          // tag's start.
          processor.typeCheck(elemObj,this.elemType,this.getStartPosition());
          processor.setVariable(this.elemVarName,elemObj);
          return true;
        }
        else
        {
          processor.popScope(this.enumerationVarName);
          // With no matching end tag, the loop makes no jump and the processor's current fragment
          // index is left as it is.
          if (this.hasMatchingEndTag())
              processor.setCurrentFragmentIndex(this.endFragIndex + 1);
          return false;
        }
    }


    public String toString()
    {
        StringBuffer buf = new StringBuffer("<FOREACH");
        buf.append(" [" + this.startPos + ".." + this.endPos + "]");
        buf.append(this.elemVarName);
        buf.append("=");
        buf.append("'");
        buf.append(this.expression);
        buf.append("'");
      
        if (this.elemType != null)
        {
            buf.append(" TYPE='");
            buf.append(this.elemType);
            buf.append("'");
        }
      
        buf.append(">");
        return (buf.toString());
    }


    void postParseAnalyze(
             char[] templateSource,
             TemplateFragment[] fragments,
             int startFragIndex
         )
    {
        int nFrags = fragments.length;
        int nesting = 0;
        
        // The scan must begin at this fragment's own index so that it counts itself as nesting 1.
        // For FOREACH, FOREACH, /FOREACH, /FOREACH at 3, 5, 7 and 9, nesting runs 1, 2, 1, 0, and
        // index 9 is taken.
        for (int i = startFragIndex; i < nFrags; i++)
        {
            TemplateFragment fragment = fragments[i];
            
            if (fragment instanceof StartForeachFragment)
                nesting++;
            
            if (fragment instanceof EndForeachFragment)
            {
                nesting--;
                
                if (nesting == 0)
                {
                    EndForeachFragment endFragment = (EndForeachFragment) fragment;
                    endFragment.setStartFrag(this);
                    endFragment.setStartFragIndex(startFragIndex);
                    this.setEndFragIndex(i);
                    return;
                }
            }
        }
        
        // Reached when no end fragment brings nesting back to 0; endFragIndex then stays -1.
        System.err.println(
            "Error: missing </FOREACH> tag for <FOREACH ...> tag on line " +
            TemplateParser.lineNumber(templateSource,startPos)
        );
    }


    String generateEnumerationVarName()
    {
        // The static counter gives each instance its own name, the first being "<<<enumeration -
        // 1>>>".
        String enumVarName = "<<<enumeration - " + (StartForeachFragment.enumVarCounter++) + ">>>";
        return enumVarName;
    }


    /**
     * Null gives an empty loop and anything unmatched gives a single pass. So an int[], which is
     * not an Object[], or a Map loops once with itself as the element.
     */
    Enumeration getEnumeration(Object obj)
    {
        if (obj == null)
            return new NullEnumeration();
      
        if (obj instanceof Enumeration)
            return (Enumeration) obj;
      
        if (obj instanceof Object[])
            return new ArrayEnumeration((Object[])obj);
    
        if (obj instanceof Iterator)
            return new IteratorEnumeration((Iterator) obj);
      
        if (obj instanceof Collection)
            return Collections.enumeration((Collection)obj);
    
        return new UnitEnumeration(obj);
    }


    static class NullEnumeration implements Enumeration
    {
        public boolean hasMoreElements()   { return false; }
        public Object  nextElement()       { return null; }
    }


    static class ArrayEnumeration implements Enumeration
    {
        ArrayEnumeration(Object[] objs)
        {
            this.objs = objs;
            this.index = 0;
            // The length is captured here and the index only grows, so each element is returned
            // once, in order.
            this.nObjs = objs.length;
        }
        
        
        public boolean  hasMoreElements()    { return this.index < this.nObjs; }
        public Object   nextElement()        { return this.objs[this.index++]; }
        
        Object[] objs; int index, nObjs;
    }


    static class UnitEnumeration implements Enumeration
    {
        UnitEnumeration(Object obj)
        {
            this.obj = obj;
            this.done = false;
        }
        
        
        public boolean hasMoreElements() { return !this.done; }
        /**
         * nextElement marks the single value as used, so hasMoreElements is true only before the
         * first call.
         */
        public Object nextElement()      { this.done = true; return this.obj; }

        Object obj; boolean done;
    }
    
    
    static class IteratorEnumeration implements Enumeration
    {
        IteratorEnumeration(Iterator iter)
        {
            this.iter = iter;
        }

        public boolean hasMoreElements() { return iter.hasNext(); }
        public Object nextElement()      { return iter.next(); }
        
        Iterator iter;
    }
    
    
    private String 		elemVarName;
    private String 		elemType;
    private String 		exprString;
    private Expression 	expression;
    private int 		endFragIndex;
    private String		enumerationVarName;

    
    /**
     * This counter is shared by all instances and only ever incremented.
     */
    protected static int enumVarCounter = 1;
}
