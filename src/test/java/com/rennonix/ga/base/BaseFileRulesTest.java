/*
 * Exercises ZipUtils, DigestUtils, FileMD5CheckUtils and the two clean strategies against real
 * files in a JUnit TemporaryFolder, which is fresh for each test and deleted after it. The zip
 * helper packs entries with freely chosen names, so a path that climbs upward can sit beside
 * normal ones. The tests pin these rules: unzip replaces the target folder, keeps climbing entries
 * out of the surrounding folders and leaves no temp folder behind. MD5 checks accept either hex
 * case from a File, a path or a stream, and reject missing or null files. Both clean strategies
 * leave subfolders alone.
 */
package com.rennonix.ga.base;

import com.rennonix.ga.base.file.clean.ImmediatelyCleanStrategy;
import com.rennonix.ga.base.file.clean.TimeBasedCleanStrategy;
import com.rennonix.ga.base.util.DigestUtils;
import com.rennonix.ga.base.util.FileMD5CheckUtils;
import com.rennonix.ga.base.util.ZipUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The file rules the mini-game package job rests on, with the app started as it joins the
 * libraries (TGameApplication prepares ResourceHelper).
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFileRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Arguments alternate between entry name and UTF-8 text, so an even count is needed. The
     * archive is always named game.zip, and newFile throws if that name already exists, so this
     * can run only once per test.
     */
    private File zip(String... namesAndTexts) throws IOException {
        File zip = tmp.newFile("game.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    public void unzipSkipsEntriesEscapingTheTargetAndReplacesAnExistingFolder() throws IOException {
        // The target already holds old.js, so the test can show that unzip replaces the folder
        // rather than merging into it.
        File target = new File(tmp.getRoot(), "games/12");
        assertTrue(new File(target, "old.js").getParentFile().mkdirs());
        Files.write(new File(target, "old.js").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        // From games/12, ../../evil.txt resolves to the temporary root, which is where the test
        // later checks that it did not land.
        File zip = zip("main.js", "run()", "res/a.txt", "A", "../../evil.txt", "x");

        assertTrue(ZipUtils.unZipFile(target.getPath(), zip.getPath()));

        assertEquals("run()", new String(Files.readAllBytes(new File(target, "main.js").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(target, "res/a.txt").isFile());
        assertFalse(new File(target, "old.js").exists());
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        // No games/12-temp folder may remain beside the target after unzip returns true.
        assertFalse(new File(tmp.getRoot(), "games/12-temp").exists());
    }

    @Test
    public void unzipOfAMissingArchiveFailsAndLeavesNoTarget() {
        File target = new File(tmp.getRoot(), "games/13");
        // A missing archive makes unzip return false without creating the target folder.
        assertFalse(ZipUtils.unZipFile(target.getPath(), new File(tmp.getRoot(), "none.zip").getPath()));
        assertFalse(target.exists());
    }

    @Test
    public void md5CheckAcceptsOnlyMatchingContentInEveryForm() throws IOException {
        File file = tmp.newFile("a.js");
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        // The expected digest is lowercase; passing it uppercase in the File form shows that the
        // comparison ignores case.
        String md5 = "5d41402abc4b2a76b9719d911017c592";

        assertEquals(md5, DigestUtils.md5("hello"));
        assertTrue(FileMD5CheckUtils.checkFileMD5(md5.toUpperCase(), file));
        assertTrue(FileMD5CheckUtils.checkFileMD5(md5, file.getPath()));
        assertTrue(FileMD5CheckUtils.checkFileMD5(md5, new ByteArrayInputStream("hello".getBytes(StandardCharsets.UTF_8))));
        // Changing the case of a single letter in the content must fail the check.
        assertFalse(FileMD5CheckUtils.checkFileMD5(md5, new ByteArrayInputStream("hellO".getBytes(StandardCharsets.UTF_8))));
        assertFalse(FileMD5CheckUtils.checkFileMD5(md5, new File(tmp.getRoot(), "missing.js")));
        // The cast selects the File overload; a bare null would match the String and InputStream
        // overloads too.
        assertFalse(FileMD5CheckUtils.checkFileMD5(md5, (File) null));
    }

    @Test
    public void timeBasedCleanDeletesOnlyFilesOlderThanTheThreshold() throws IOException {
        File dir = tmp.newFolder("logs");
        File old = new File(dir, "old.log");
        File fresh = new File(dir, "fresh.log");
        File sub = new File(dir, "sub/older.log");
        assertTrue(sub.getParentFile().mkdirs());
        for (File f : new File[]{old, fresh, sub}) {
            Files.write(f.toPath(), new byte[]{1});
        }
        long now = System.currentTimeMillis();
        // Ages relative to now: old.log 120 s, fresh.log 30 s, sub/older.log 600 s. With a
        // threshold of 60 s, only old.log goes, and sub/older.log survives although it is the
        // oldest, so the strategy does not descend into subfolders.
        assertTrue(old.setLastModified(now - 120_000));
        assertTrue(fresh.setLastModified(now - 30_000));
        assertTrue(sub.setLastModified(now - 600_000));

        new TimeBasedCleanStrategy(null, 60).clean(dir.getPath());

        assertFalse(old.exists());
        assertTrue(fresh.exists());
        assertTrue(sub.exists());

        // The immediate strategy removes the remaining top-level file whatever its age, yet
        // sub/older.log still survives.
        new ImmediatelyCleanStrategy().clean(dir.getPath());
        assertFalse(fresh.exists());
        assertTrue(sub.exists());
    }
}
