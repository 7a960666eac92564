package soltedor.server;

import soltedor.mailman.MailToServer;
import soltedor.std.GameMaster;
import soltedor.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.mail.MessagingException;

/**
 * Creates a zip file with the contents of the current game directory
 * and sends it to the given email address.
 * The message subject must contain the server password.
 */
public class BackUpGame {

    /**
     * Send the requested zip file to the requester.
     * 
     * @param replyTo       The address the zip file is sent to.
     * @param mailSubject   The subject of the request, naming the game and containing the password.
     */
    public static void execute(String replyTo, String mailSubject) {

        // Get the post office and current password.
        String postOffice = Server.props.getProperty("PostOfficeDirectory");
        String password = Server.props.getProperty("server.password");
        
        // The JVM specific file separator.
        String fileSep = System.getProperty("file.separator");
        String sep = System.getProperty("line.separator");
        
        GameMaster gm = new GameMaster();

        // Pull out the game name.
        String gameId = ServerUtilities.parseGameName(mailSubject);
        File gameDir = new File(postOffice, gameId);

        // Check to be sure there really is such a game and that it isn't
        // an inactive or completed game.
        if (!isDirectoryName(gameId) || !gameDir.exists() || !gameDir.isDirectory()) {
            ServerQuery.sendNotAnActiveGame(replyTo, gameId);
            return;
        }

        // Check to see if the password was included correctly.
        if (mailSubject.indexOf(password) == -1) {
            System.out.println("::: Missing password ");
            return;
        }

        System.out.println("    Backup game " + gameId);

        // Now we can get the list of files in the directory.
        String[] allFiles = gameDir.list();
        String[] zipEntries = new String[allFiles.length];

        String absPath = gameDir.getAbsolutePath(); 
        String zipFileName = absPath +  fileSep + gameId + ".zip";
        
        byte[] buffer = new byte[1024];

        // Collect the full name of all the files so we can zip them.
        for (int i = 0; i < allFiles.length; i++) {
            // Entry names are prefixed with the game name so that unzipping recreates the game
            // directory. They use the platform separator.
            zipEntries[i] = gameId + fileSep + allFiles[i];
            // Entries are replaced in place with absolute paths, while zipEntries keeps the
            // relative names at the same index.
            allFiles[i] = absPath +  fileSep + allFiles[i];
        }

        try {
            
            // Create the ZIP file
            ZipOutputStream fOut = new ZipOutputStream(new FileOutputStream(zipFileName));

            // Add the files to the ZIP file.
            for (int i = 0; i < allFiles.length; i++) {

                // If a read fails, this stream is never closed, and neither is fOut.
                FileInputStream fIn = new FileInputStream(allFiles[i]);
                fOut.putNextEntry(new ZipEntry(zipEntries[i]));

                int len = 0;
                while ((len = fIn.read(buffer)) > 0) {
                    fOut.write(buffer, 0, len);
                }

                fOut.closeEntry();
                fIn.close();
            }

            fOut.close();
        }
        catch (IOException e) {
            e.printStackTrace();

            // Notify the GameMaster of the exception.
            try {
                StringBuffer sb = new StringBuffer();
                sb.append(e.toString()).append(sep).append(sep);
                sb.append( StringUtils.traceToString(e));
                MailToServer.sendSimpleMail(gm.getEmail(), "SolteDor Server Exception", sb.toString(), "Server error");
            }
            catch (MessagingException me) {
                me.printStackTrace();
                System.out.println("We're really hosed");
            }
        }

        // Try to send the zipped file.
        try {
            // The send runs even after a failed zip, so a partial or missing archive may be
            // mailed.
            MailToServer.sendZipFile(replyTo, gameId + ".zip", zipFileName, "Zip file backup");
        }
        catch (MessagingException me) {
            me.printStackTrace();
        }

        // Remove the zip file from the server.
        File zipFile = new File(zipFileName);
        // The archive is deleted whether or not the send succeeded.
        zipFile.delete();
    }

    /**
     * Checks that the name denotes a single directory directly inside the post office.
     */
    private static boolean isDirectoryName(String name) {
        // Only a single path component is accepted, so a subject cannot point outside the post
        // office directory, for example with "..".
        return name != null && name.length() > 0
            && !name.equals(".") && !name.equals("..")
            && new File(name).getName().equals(name)
            && name.indexOf('/') == -1 && name.indexOf('\\') == -1;
    }
}
