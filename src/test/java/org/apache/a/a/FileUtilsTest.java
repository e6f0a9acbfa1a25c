/*
 * JUnit tests of FileUtils.listFiles and of the wildcard and suffix filters in org.apache.a.a.a,
 * run in a temporary folder. Extensions and suffixes are matched case-sensitively unless an IOCase
 * says otherwise. Only file names are tested, never the folders the files sit in.
 */
package org.apache.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.a.a.a.SuffixFileFilter;
import org.apache.a.a.a.WildcardFileFilter;
import org.apache.commons.io.IOCase;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FileUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Sorts the names, because File listing order is not defined.
     */
    static List<String> names(Collection<File> files) {
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        names.sort(null);
        return names;
    }

    @Test
    public void listsByExtensionWithSubfoldersOnOrOffAndRefusesAFile() throws Exception {
        folder.newFile("a.jpg");
        folder.newFile("b.PNG");
        folder.newFile("c.txt");
        folder.newFolder("sub.jpg");
        folder.newFile("sub.jpg/d.png");
        // sub.jpg is a folder, so it is never listed despite its extension; b.PNG is left out
        // because extension matching keeps case, and d.png appears only with recursion.
        assertEquals(Arrays.asList("a.jpg"), names(FileUtils.listFiles(folder.getRoot(), new String[]{"jpg", "png"}, false)));
        assertEquals(Arrays.asList("a.jpg", "d.png"), names(FileUtils.listFiles(folder.getRoot(), new String[]{"jpg", "png"}, true)));
        // A null extension array lists every file.
        assertEquals(Arrays.asList("a.jpg", "b.PNG", "c.txt", "d.png"), names(FileUtils.listFiles(folder.getRoot(), null, true)));
        try {
            FileUtils.listFiles(new File(folder.getRoot(), "a.jpg"), new String[]{"jpg"}, false);
            assertTrue("a file is not a directory", false);
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().startsWith("Parameter 'directory' is not a directory"));
        }
    }

    @Test
    public void theWildcardAndSuffixFiltersMatchNamesOnly() {
        File dir = new File("photos.jpg");
        assertTrue(new WildcardFileFilter("*.jp?g").accept(new File(dir, "a.jpeg")));
        assertFalse(new WildcardFileFilter("*.JPG").accept(new File(dir, "a.jpg")));
        // accept(dir, name) tests only the name, so the folder photos.jpg never matters.
        assertTrue(new WildcardFileFilter("*.JPG", IOCase.INSENSITIVE).accept(dir, "a.jpg"));
        assertTrue(new SuffixFileFilter(new String[]{".png", ".jpg"}).accept(new File(dir, "a.jpg")));
        // The name argument a.PNG is tested here, not the file x.png.
        assertFalse(new SuffixFileFilter(new String[]{".png"}).accept(new File("x.png"), "a.PNG"));
        assertTrue(new SuffixFileFilter(new String[]{".png"}, IOCase.INSENSITIVE).accept(dir, "a.PNG"));
        // An empty suffix array accepts nothing.
        assertFalse(new SuffixFileFilter(new String[0]).accept(new File("a.png")));
    }
}
