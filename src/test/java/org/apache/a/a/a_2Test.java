package org.apache.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.a.a.a.g;
import org.apache.a.a.a.j;
import org.apache.commons.io.IOCase;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class a_2Test {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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
        assertEquals(Arrays.asList("a.jpg"), names(a_2.a(folder.getRoot(), new String[]{"jpg", "png"}, false)));
        assertEquals(Arrays.asList("a.jpg", "d.png"), names(a_2.a(folder.getRoot(), new String[]{"jpg", "png"}, true)));
        assertEquals(Arrays.asList("a.jpg", "b.PNG", "c.txt", "d.png"), names(a_2.a(folder.getRoot(), null, true)));
        try {
            a_2.a(new File(folder.getRoot(), "a.jpg"), new String[]{"jpg"}, false);
            assertTrue("a file is not a directory", false);
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().startsWith("Parameter 'directory' is not a directory"));
        }
    }

    @Test
    public void theWildcardAndSuffixFiltersMatchNamesOnly() {
        File dir = new File("photos.jpg");
        assertTrue(new g("*.jp?g").accept(new File(dir, "a.jpeg")));
        assertFalse(new g("*.JPG").accept(new File(dir, "a.jpg")));
        assertTrue(new g("*.JPG", IOCase.INSENSITIVE).accept(dir, "a.jpg"));
        assertTrue(new j(new String[]{".png", ".jpg"}).accept(new File(dir, "a.jpg")));
        assertFalse(new j(new String[]{".png"}).accept(new File("x.png"), "a.PNG"));
        assertTrue(new j(new String[]{".png"}, IOCase.INSENSITIVE).accept(dir, "a.PNG"));
        assertFalse(new j(new String[0]).accept(new File("a.png")));
    }
}
