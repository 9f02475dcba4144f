/*
 * Walks a directory tree to collect files whose names end in ".jar" in any case. It then opens
 * each jar and prints every entry name containing a search term, followed by " IN " and the jar's
 * absolute path. The command line gives the root directory and the term as two data arguments,
 * plus an optional -i flag that makes matching compare lower-cased text. Jars that fail to open
 * are reported on standard error and skipped; an IOException reaching main prints its stack trace.
 */
package zip;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import ml.options.OptionSet;
import ml.options.Options;

/**
 * This program allows the user to search for jar files containing entries that
 * have a particular combination of letters in them (the search term
 * is case-sensitive unless -i is given). This class is useful when you vaguely
 * remember a class's name but not which particular jar file it was in. :-)
 */
public class ListJarEntries implements FilenameFilter
{
    /**
     * Defaults to false, so matching is case-sensitive unless main sets it from the -i flag.
     */
    private boolean isCaseInsensitive = false;
    
    public ListJarEntries()
    {
    }
    
    public boolean getIsCaseInsensitive()
    {
        return isCaseInsensitive;
    }
    
    public void setIsCaseInsensitive(boolean isCaseInsensitive)
    {
        this.isCaseInsensitive = isCaseInsensitive;
    }

    public static void main(String[] args)
    {
        Options opts = new Options(args, 2, 2);
        OptionSet optSet = opts.getSet();
        optSet.addOption("i", Options.Multiplicity.ZERO_OR_ONE);
        if(!opts.check())
        {
            System.err.println("Usage: " + ListJarEntries.class.getName() +
                " [-i] <root dir> <entry name to search for>");
            System.err.println("(-i is optional and signifies a case-insensitive search)");
            System.exit(-1);
        }
        
        try
        {
            ListJarEntries list = new ListJarEntries();
            list.setIsCaseInsensitive(optSet.isSet("i"));
            // Data item 0 is the root directory and item 1 is the search term, as the usage
            // message describes.
            String term = optSet.getData().get(1);
            list.list(optSet.getData().get(0), term);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }
    
    public void list(String rootDir, String term) throws IOException
    {
        List<File> jars = new ArrayList<File>();
        File root = new File(rootDir);
        getJars(root, jars);
        listEntries(jars, term);
    }

    private void listEntries(List<File> jars, String term) throws IOException
    {
        JarFile jar = null;
        File jarFile = null;
        for(int i = 0; i < jars.size(); i++)
        {
            try
            {
                jarFile = jars.get(i);
                // A file that cannot be opened as a jar is reported and skipped; nothing was
                // opened, so there is nothing to close.
                jar = new JarFile(jarFile);
            }
            catch(IOException e)
            {
                System.err.println("Error occurred opening file " +
                    jarFile.getAbsolutePath() + " - skipping");
                continue;
            }
            
            Enumeration<JarEntry> entries = jar.entries();
            while(entries.hasMoreElements())
            {
                String entryName = entries.nextElement().getName();
                String origName = null;

                // Both sides are lower-cased for the comparison, while origName keeps the entry's
                // own spelling for output. For example, term "Map" against
                // "java/util/HashMap.class" compares "map" with "java/util/hashmap.class",
                // matches, and prints the original name. Lower-casing the term again on later
                // entries changes nothing after the first time.
                if(isCaseInsensitive)
                {
                    origName = entryName;
                    entryName = entryName.toLowerCase();
                    term = term.toLowerCase();
                }
                
                // A match at any position counts, so an empty term matches every entry.
                if(entryName.indexOf(term) > -1)
                {
                    if(isCaseInsensitive)
                        entryName = origName;
                    System.out.println(entryName + " IN " + jarFile.getAbsolutePath());
                }
            }
            jar.close();
        }
    }
    
    public boolean accept(File dir, String name)
    {
        return dir.isDirectory() || name.toLowerCase().endsWith(".jar");
    }
    
    private void getJars(File f, List<File> files)
    {
        if(f.isDirectory())
        {
            File[] array = f.listFiles(this);
            // listFiles returns null for directories that cannot be read
            if(array == null)
                return;
            for(int i = 0; i < array.length; i++)
            {
                getJars(array[i], files);
            }
        }
        else if(f.isFile())
        {
            // The extension is checked here as well, so only names ending in ".jar" in any case
            // are collected, depth first, in the order listFiles returns them.
            String name = f.getName().toLowerCase();
            if(name.endsWith(".jar"))
            {
                files.add(f);
            }
        }
    }
}
