package com.hp.autopassj.common.util;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.services.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * Static helpers for copying streams and files, creating and deleting files and folders, and
 * running an external command against an existing file.
 */
public class FileUtils {

	private static final String CLASS = FileUtils.class.getName();
	
	private static final Logger LOG = Logger.getLogger(CLASS);
	
	private static MessageImpl MESSAGES = MessageFactory.getMessageSource(FileUtils.class.getPackage());

    /**
     * Copies in 1024-byte chunks. The destination is created or truncated, and both streams are
     * always closed.
     */
    public static void copy(File srcFile, File destFile)
    throws IOException {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(destFile);

            byte[] buf = new byte[1024];
            int bytesRead = 0;

            while((bytesRead = fis.read(buf)) != -1) {
                fos.write(buf, 0, bytesRead);
            }
        } finally {
            // Close failures are swallowed so they cannot replace an exception thrown by the copy
            // loop.
            if (fis != null) {
            	try { fis.close(); } catch (IOException e) {}
            }

            if (fos != null) {
                try {fos.close(); } catch (IOException e) {}
            }
        }
    }

	/**
	 * Verify whether a file exists on the file System given a File Object.
	 * @param argFile Path of the file.
	 * @return true if the file exists else false
	 */
	public static boolean checkIfFileExists(final File argFile) {
        // A null File reports false instead of throwing.
        if ( NullUtils.isNull(argFile)) 
            return false;
        
		return argFile.exists();
    }

	/**
	 * Verify whether a file exists on the file System given a File Path.
	 * @param argFilePath Path of the file.
	 * @return true if the file exists else false
	 */
    public static boolean checkIfFileExists(final String argFilePath) {
    	
    	// Paths rejected by this check report false without touching the file system.
    	if (StringUtils.isNullOrWhitespace(argFilePath))  
    		return false;
    	
    	return FileUtils.checkIfFileExists(new File(argFilePath));
    }

	/**
	 * Get the path in the canonical form.
	 * @param argThePath Path in relative or absolute form 
	 * @return String Path in the canonical form
	 */
	public static String getCanonicalPath(final String argThePath) {
		
		// Returns null when canonicalisation fails, so callers must check for null. A null
		// argument still throws NullPointerException from new File.
		String resolvedRelativePath = null;
		
        try {
        	File thePath = new File(argThePath);
            resolvedRelativePath = thePath.getCanonicalPath();        
        } catch (IOException ioException) {
        	resolvedRelativePath = null;
        }
        
        return resolvedRelativePath;
	}
	
    /**
     * Get the path in the canonical form.
     * @param argTheFile File Object 
     * @return String Path in the canonical form
     */
    public static String getCanonicalPath(final File argTheFile) {
    	
    	// Same contract as the String overload: null on IOException, and NullPointerException for
    	// a null File.
    	String resolvedRelativePath = null;
    	
        try {
            resolvedRelativePath = argTheFile.getCanonicalPath();        
        } catch (IOException ioException) {
        	resolvedRelativePath = null;
        }
        
        return resolvedRelativePath;
    }


    /**
     * Create a folder based on the parent folder name and child folder name.
     * @param argParentFolderName Parent Folder Name
     * @param argChildFolderName Child Folder Name
     * @return The Path to child Folder if it is created or already existed.
     * @throws Exception
     */
    public static String createFolder(final String argParentFolderName, final String argChildFolderName)
			throws Exception {
    	
		String theFolderPath = null;
		File dir = null;
		
		// Uses mkdir, not mkdirs, so the parent must already exist. An existing entry at the path
		// is returned as is. Failure to create is reported as FileNotFoundException, and every
		// caught exception is rethrown unchanged.
		try {
			dir = new File(getFilePath(argParentFolderName, argChildFolderName));
			if (dir.exists()) {
				theFolderPath = dir.getCanonicalPath();
			} else if (dir.mkdir()) {
				theFolderPath = dir.getCanonicalPath();
			}else{
				throw new FileNotFoundException();
			}
		} catch (FileNotFoundException fileNotFoundException) {
			throw fileNotFoundException;
		} catch (SecurityException securityException) {
			throw securityException;
		} catch (IOException ioException) {
			throw ioException;
		}
		
		return theFolderPath;
	}
    
    /**
     * Copies the contents of the source stream to the destination stream. The streams are left open. 
     * @param argInputStream Source stream
     * @param argOutputStream Destination stream
     * @throws IOException
     */
    public static void copy(final InputStream argInputStream, final OutputStream argOutputStream) throws IOException  {
        // Uses a 1024-byte buffer. Neither stream is closed.
        copy(argInputStream, argOutputStream, 1024);
    }
    
    /**
     * Writes the given bytes to the destination stream. The stream is left open. 
     * @param argBytes Source bytes
     * @param argOutputStream Destination stream
     * @throws IOException
     */
    public static void copy(final byte[] argBytes, final OutputStream argOutputStream) throws IOException  {
        argOutputStream.write(argBytes);
    }
    
    /**
     * Copies the contents of the source stream to the destination stream. The streams are left open. 
     * @param argInputStream Source stream
     * @param argOutputStream Destination stream
     * @param argCopyBufferSize Buffer size used
     * @throws IOException
     */
    public static void copy(final InputStream argInputStream, final OutputStream argOutputStream, final int argCopyBufferSize) throws IOException {
        // argCopyBufferSize must be at least 1. A negative size throws NegativeArraySizeException,
        // and with zero, read returns 0 each time and never reaches -1.
        byte[] b = new byte[argCopyBufferSize];

        int count = argInputStream.read(b);
        // If the stream is at the end of the stream but there is still some
        // data left, a value > 0 will be returned.
        while(count != -1) {
            argOutputStream.write(b, 0, count);
            count = argInputStream.read(b);
        }
    }
    
    /**
     * Close the stream.
     * @param argInputStream Input stream to be closed.
     */
    public static void close(final InputStream argInputStream) {
    	// A null stream is ignored, and close failures are discarded.
    	try {
	        if (argInputStream != null)
	            argInputStream.close();
    	} catch (IOException argException) {
    		// Quietly close the stream.
    	}
    }

    /**
     * Close the stream.
     * @param argOutputStream Output stream to be closed.
     */

    public static void close(final OutputStream argOutputStream) {
    	try {
	        if (argOutputStream != null)
	            argOutputStream.close();
    	} catch (IOException argException) {
    		// Quietly close the stream.
    	}
    }
    
    /**
     * Creates the specified directory using File object if it doesnot aleady exist.
     * @param argDir Directory to be created
     * @return true if the given directory is successfully created.
     */
    public static boolean createDir(final File argDir){
    	// An existing path of any kind counts as success. mkdirs also creates any missing parents.
    	boolean created = true;
    	
    	if (!argDir.exists()){
    		created = argDir.mkdirs();
    	}
    	
    	return created;
    }

    /**
     * Creates the Empty file with the given File Name under the specified directory.
     * @param argFileDirName Directory in which file needs to be created.
     * @param argFileName Name of the file
     * @return true if the given file is successfully created.
     */
    public static boolean createFile(final File argFileDirName, final String argFileName){
    	// An existing entry counts as success, and an IOException becomes false. A null directory
    	// makes the name resolve against the working directory.
    	boolean created = true;
    	File argFile = new File(argFileDirName, argFileName);
    	
    	if (!argFile.exists()){
    		try {
				created = argFile.createNewFile();
			} catch (IOException exception) {
				created = false;
			}
    	}
    	
    	return created;
    }
    
    /**
     * Delete Directory and its children using File object.
     * @param argDir Directory needs to be deleted.
     * @param argRecursive True - if Directory and its children needs to be deleted.
     * @return True - if the given directory is successfully deleted.
     */
    public static boolean deleteDirectory(final File argDir,final boolean argRecursive){
    	// Deletes children depth-first and stops at the first failure. The directory itself is
    	// still attempted, and only that result is returned. Without recursion, a non-empty
    	// directory fails to delete. listFiles returns null for a plain file, which then just gets
    	// deleted.
    	boolean deleted = false;	// Files not deleted. 
    	
    	if (true == argRecursive){
    	
	    	File[] files = argDir.listFiles();
	    	
	    	if (files != null){
		    	for (File file : files){
		    		if (file.isFile()){
		    			deleted = file.delete();
		    		}else{
		    			deleted = deleteDirectory(file, argRecursive);
		    		}
		    		
		    		if (!deleted){
		    			break;	// Something Is Wrong and the directory cant be deleted.
		    		}
		    	}
	    	}
    	}
    	
    	// Fails if any child was left behind by the early break.
    	deleted = argDir.delete();
    	return deleted;
    }
    
    /**
     * Copy files from one directory to another
     * @param argFullFileName Full Path of the file name that needs to be copied.
     * @param argDestDir Destination where it needs to be copied.
     * @param argOverWrite True - if the file gets overwritten incase the file in destination is of the same name.
     * @return True - If the given file is successfully copied.
     * @throws IOException 
     */
    public static boolean copyFile(final File argFullFileName, final File argDestDir,final boolean argOverWrite) throws IOException {
    	// The destination keeps the source's file name. An existing destination is left alone
    	// unless argOverWrite is set. The result is true on every return, and failures surface
    	// only as IOException.
    	boolean created = true;
    	String fileName = argFullFileName.getName();
    	File destFile = new File(argDestDir,fileName);
    	
    	if (!destFile.exists() || argOverWrite){
    		FileInputStream fis = new FileInputStream(argFullFileName);
    		FileOutputStream fos = new FileOutputStream(destFile);
    		copyAndClose(fis, fos, 1024);
    	}
    	
    	return created;
    }
    
    /**
     * Copy files from one directory to another
     * @param argFullFileName Full Path of the file name that needs to be copied.
     * @param argDestDir Destination where it needs to be copied.
     * @return True - If the given file is successfully copied.
     * @throws IOException 
     */
    public static boolean copyFile(final File argFullFileName, final File argDestDir) throws IOException{
    	return copyFile(argFullFileName, argDestDir, false);
    }
    
    /**
     * Create files under the given Directory.
     * @param argFileDirName Directory in which files needs to be created.
     * @param argFile List of files that needs to be created.
     * @return True if the given list of files is successfully created.
     */
    public static boolean createFile(final File argFileDirName, final File[] argFile){
    	// Only each element's name is used; its own parent directory is ignored. The result
    	// reflects the last element only, and an empty array gives true.
    	boolean created = true;
    	
    	for (int i = 0; i < argFile.length; i++){
    		created = createFile(argFileDirName, argFile[i].getName());
    	}
    	
    	return created;
    }
    
    /**
     * Copy from the given Input Stream to the specified file.
     * @param argInputStream Input Stream
     * @param argDestFile Destination file to which the content needs to be stored.
     * @throws IOException 
     */
    public static void copy(final InputStream argInputStream, final File argDestFile) throws IOException{
    	// The output file is closed here, but the input stream is left open for the caller.
    	FileOutputStream fos = new FileOutputStream(argDestFile);
    	copy(argInputStream, fos);
    	close(fos);
    }
    
    /**
     * Copy from the given Input Stream to the given Output Stream and close both.
     * @param argInputStream InputStream
     * @param argOutputStream OutputStream
     * @param argCopyBufferSize Size of the copy buffer
     * @throws IOException
     */
    public static void copyAndClose(final InputStream argInputStream, final OutputStream argOutputStream, final int argCopyBufferSize) throws IOException {
    	// Copies through the two-argument copy, so the buffer is always 1024 bytes whatever
    	// argCopyBufferSize says.
    	copy (argInputStream, argOutputStream);
    	close(argInputStream);
    	close(argOutputStream);
    }
    
    /**
     * Create a file based on the parent folder path and file name. 
     * @param argTheParentFolder Parent Folder 
     * @param argTheFileToCreate Name of the file to be created.
     * @return String Path to the file which is created or else NULL
     * @throws Exception
     */
    public static String createFile(final String argTheParentFolder, final String argTheFileToCreate) throws Exception {
    	
		// The result of createNewFile is ignored, so an existing regular file also yields its
		// canonical path. A directory at that path throws FileNotFoundException.
		String theFilePath = null;
		File file = null;;
		
		try {
			file = new File(getFilePath(argTheParentFolder, argTheFileToCreate));
			file.createNewFile();
			
			if (file.exists()) {
				if (file.isFile()) {
					theFilePath = file.getCanonicalPath();
				} else if (file.isDirectory()) {
					throw new FileNotFoundException();
				}
			}
		} catch (NullPointerException nullPointerException) {
			throw nullPointerException;
		} catch (FileNotFoundException fileNotFoundException) {
			throw fileNotFoundException;
		} catch (IOException ioException) {
			throw ioException;
		}

		return theFilePath;
	}
    
    
    /**
     * Get the path to the file Name of the Parent Folder Name.
     * @param argTheParentFolder Parent Folder Name.
     * @param argTheFileToCreate File Name to be created.
     * @return Path to the File
     */
    public static String getFilePath(final String argTheParentFolder, final String argTheFileToCreate){
    	
    	// Plain concatenation with no normalisation. For example, ("/opt/a", "b.txt") gives
    	// "/opt/a" + FILE_SEPERATOR + "b.txt". A null parent throws NullPointerException, and a
    	// null child appends "null".
    	StringBuffer sb = new StringBuffer(argTheParentFolder);
		
		sb.append(Constants.FILE_SEPERATOR);
		sb.append(argTheFileToCreate);
		
		return sb.toString();
    }
    
    /**
     * Create Multiple Folders 
     * @param argParentFolderName Parent Folder
     * @param argChildFolderName Sub Folder under Parent Folder.
     * @param fileName file which needs to be created.
     * @return Path of the file that is created
     */
    public static String createMultipleFolders(final String argParentFolderName, final String argChildFolderName, final String fileName)
    {
		// Creates the folder chain and the file, falling back to the user's home directory. No
		// exception from creation escapes. If the fallback also fails, the result is null or a
		// path set before the failure.
		String theFolderPath = null;
		File dir = null;
		String filePath = null;
		
		try {
			dir = new File(getFilePath(argParentFolderName, argChildFolderName));
			if (dir.exists()) {
				theFolderPath = dir.getCanonicalPath();
				filePath = createFile(theFolderPath, fileName);
			     LOG.info("createMultipleFolders", MESSAGES.getFormattedMessage("Created.the.file.for.root.user", filePath));
			     File createFile =  new File(filePath);
			     // Opening in "rws" mode needs write access. If the file cannot be written,
			     // FileNotFoundException drops into the catch and the home-directory fallback.
			     RandomAccessFile raLicFile = new RandomAccessFile(createFile, "rws");
			     raLicFile.close();
			} else if (dir.mkdirs()) {
				theFolderPath = dir.getCanonicalPath();
				filePath = createFile(theFolderPath, fileName);
			}
			// An empty or null path means nothing was created under the folder.
			if (NullUtils.isNull(filePath) || filePath.equals("")) {
				filePath = createFile(System.getProperty("user.home"), fileName);
			}

		} catch (Exception fileNotFoundException) {
			try
			{
				LOG.info("createMultipleFolders", fileNotFoundException.toString());
				filePath = createFile(System.getProperty("user.home"), fileName);
			    LOG.info("createMultipleFolders", MESSAGES.getFormattedMessage("Created.the.file.for.user", filePath));
			
			}catch(Exception io){
				LOG.info("createMultipleFolders", MESSAGES.getFormattedMessage("Permission.Denied.to.create.file", dir));
			}
		}
		return filePath;
	}

    
    /**
     * Runs the given command if the given file exists, feeding the given
     * input lines to its standard input, and waits for it to finish.
     * @param filePath
     * @param commandStr
     * @param commandInput
     * @throws InterruptedException
     * @throws IOException
     */
	public static void executeCommand(final String filePath, final String commandStr, final String[] commandInput) throws InterruptedException, IOException {
		// Splits the command on runs of spaces and tabs after trimming, so an argument cannot
		// contain a space. For example, " chmod  a+w\t/x" becomes ["chmod", "a+w", "/x"]. A null
		// command becomes the text "null".
		executeCommand(filePath, commandStr, String.valueOf(commandStr).trim().split("[ \t]+"), commandInput);
	}

	private static void executeCommand(final String filePath, final String commandStr, final String[] args, final String[] commandInput) throws InterruptedException, IOException {
		// A null commandInput throws NullPointerException before anything runs.
		final int inputArgSize=commandInput.length;
		try {
	
            File file = new File(filePath);
		    // The command runs only when filePath exists; otherwise this returns normally after a
		    // debug log.
		    if (file.exists()) {
		    	
		    	StringBuffer input = new StringBuffer();
		    	StringBuffer line = new StringBuffer();
		    	// line is used only for logging. The process receives args.
		    	line.append(commandStr);
		    	
		    	line = new StringBuffer(line.toString().trim());
				// Null entries are skipped, and each line ends with the platform's line ending.
				// println later adds one more separator, so {"Y"} on Windows sends "Y\r\n" plus a
				// line separator.
				for (int i = 0; i < inputArgSize; i++) {
					if (commandInput[i] != null) {
						input.append(commandInput[i]);
						if (PlatformUtils.isWindows()){
						  input.append("\r\n");
						}
						else
						  input.append("\n");
					}
				}
				
				Runtime r = Runtime.getRuntime();
		
			     LOG.debug("executeCommand", MESSAGES.getFormattedMessage("About.to.exec.args", line.toString()));
		
				// Runs args directly with no shell, so quoting and wildcards are not interpreted.
				Process p = r.exec(args);
			     LOG.debug("executeCommand", MESSAGES.getMessage("did.exec.about.to.read.stdout"));
		
				InputStream is = p.getInputStream();
				BufferedReader stdout = new BufferedReader(new InputStreamReader(
						is));
		
				is = p.getErrorStream();
				BufferedReader stderr = new BufferedReader(new InputStreamReader(
						is));
		
				Vector<String> outputLines = new Vector<String>();
		
				// we depend on a thread to read from stdout, because there can
				// potentially be many lines of text in stdout which can cause
				// the stdout stream to overrun
				StdOutReader reader = new StdOutReader(stdout, outputLines);
		
				// we depend on a thread to read from stderr, because there can
				// potentially be many lines of text in stderr which can cause
				// the stderr stream to overrun
				reader.start();
				StdOutErrReader errReader = new StdOutErrReader(stderr);
				// Both readers run before input is written and before waitFor, so neither pipe can
				// fill and stall the child.
				errReader.start();
				OutputStream os = null;
				PrintStream ps = null;

				// When there is no input, the child's stdin is never written or closed here.
				if (input.length() != 0) {
					os = p.getOutputStream();
					ps = new PrintStream(os);
					ps.println(input.toString());
					LOG.debug("executeCommand", MESSAGES.getFormattedMessage("Sent.Input", input.toString()));
		
					// Closing the PrintStream closes the child's stdin and signals end of input.
					ps.close();
				}
		
				LOG.debug("executeCommand", MESSAGES.getMessage("About.to.waitfor"));
				// The exit status is not read, and the reader threads are not joined, so their
				// logging can continue after this returns.
				p.waitFor();
				LOG.debug("executeCommand", MESSAGES.getMessage("Done"));
			} else {
				LOG.debug("executeCommand", MESSAGES.getMessage("File.Doesnt.Exist"));
	
			}
		} catch (InterruptedException interpExcObj) {
			// Failed to wait to wait for the command to execute.
			LOG.debug("executeCommand", MESSAGES.getMessage("Caught.InterruptedException.waitFor.method.Failed"));
			// Rethrown after logging so callers still see the failure.
			throw interpExcObj;
		} catch (IOException IOexcpObj) {
			// Unable to execute the command
			LOG.debug("executeCommand", MESSAGES.getMessage("Caught.IOException.exec.method.Failed"));
			throw IOexcpObj;
		}
	}

	/**
	 * Enabled write permission for normal user to refresh the file which is created for root user
	 * @param strFileName file path
	 * @throws InterruptedException
	 * @throws IOException
	 */	
public static void setWritePermission(final String strFileName) throws InterruptedException, IOException {
	
	// Grants write access to all users on the file. The file must exist or nothing runs.
	String command = null;
	final int inputArgSize = 1;
	String[] commandInput = new String[inputArgSize];
	String[] args = null;
	
    //Provide write permission to users in group other, user and group.
	if(PlatformUtils.isWindows())
	{
		StringBuffer line = new StringBuffer("CACLS ");
		line.append(strFileName);
    	line.append(" /E /G users:C");
	    command = line.toString();
	    // args is built explicitly so a path containing spaces stays one argument. command is only
	    // logged.
	    args = new String[] {"CACLS", strFileName, "/E", "/G", "users:C"};
	    // Answers CACLS's confirmation prompt.
	    commandInput[0] = "Y";
	}
	else
	{
		StringBuffer line = new StringBuffer("chmod a+w ");
		line.append(strFileName);
	    command = line.toString();
	    // commandInput[0] stays null, so no input is sent to chmod.
	    args = new String[] {"chmod", "a+w", strFileName};
	}
	executeCommand(strFileName, command, args, commandInput);
	}
}
