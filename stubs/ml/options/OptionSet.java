// Stand-in for the ml.options command-line library, which no registry here serves: only the
// members that zip.ListJarEntries calls, written from that caller.
package ml.options;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OptionSet
{
    final Set<String> declared = new HashSet<String>();
    final Set<String> given = new HashSet<String>();
    final List<String> data = new ArrayList<String>();

    /** Declares the option -key. */
    public void addOption(String key, Options.Multiplicity multiplicity)
    {
        declared.add(key);
    }

    public boolean isSet(String key)
    {
        return given.contains(key);
    }

    /** The plain arguments, in their order. */
    public List<String> getData()
    {
        return data;
    }
}
