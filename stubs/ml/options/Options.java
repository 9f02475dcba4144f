// Stand-in for the ml.options command-line library, which no registry here serves: only the
// members that zip.ListJarEntries calls, written from that caller.
package ml.options;

public class Options
{
    public enum Multiplicity { ZERO_OR_ONE }

    private final String[] args;
    private final int min;
    private final int max;
    private final OptionSet set = new OptionSet();

    /** min and max bound the count of plain (non-option) arguments. */
    public Options(String[] args, int min, int max)
    {
        this.args = args;
        this.min = min;
        this.max = max;
    }

    public OptionSet getSet()
    {
        return set;
    }

    /** True when every -key is declared and given at most once, and min <= plain arguments <= max. */
    public boolean check()
    {
        set.given.clear();
        set.data.clear();
        for(String arg : args)
        {
            if(!arg.startsWith("-"))
                set.data.add(arg);
            // ZERO_OR_ONE is the only multiplicity, so a second -key fails too.
            else if(!set.declared.contains(arg.substring(1)) || !set.given.add(arg.substring(1)))
                return false;
        }
        return set.data.size() >= min && set.data.size() <= max;
    }
}
