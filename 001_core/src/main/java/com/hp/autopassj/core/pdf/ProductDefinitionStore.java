package com.hp.autopassj.core.pdf;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.FileUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.pdf.builder.ProductDefinitionBuilder;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;
import com.hp.autopassj.exception.pdf.ProductDefinitionException;
import com.hp.autopassj.exception.pdf.ProductDefinitionPathNotValidException;
import com.hp.autopassj.services.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.prefs.Preferences;

/**
 * ProductDefinitionStore provides access to product definition.
 * 
 */
public final class ProductDefinitionStore implements Cloneable
{

    /** The Product definition storage */
    private HashMap<String, ProductDefinition>  m_productDefinitions  = new HashMap<String, ProductDefinition>();
    /** The package for message source */
    private static final Package        PACKAGE             = ProductDefinitionStore.class.getPackage();
    /** The class name of ProductDefinitionStore */
    private static final String         CLASS               = ProductDefinitionStore.class.getName();
    /** The Static handler for ProductDefinitionStore object */
    private static ProductDefinitionStore             s_productDefinitionStore        = null;
    
    /** The current product definition */
    private ProductDefinition           m_currentproductDefinition     = new ProductDefinition();
    /** pdrfile path delimiter*/
    private static final char           DELIMITER           = '_';
    /** The list of product definition listeners */
    private static List<ProductDefinitionListener>    s_eventListener    = new ArrayList<ProductDefinitionListener>();
    /** The message source for product definition store info, warning and error messages. */
    private static final MessageImpl    MESSAGES            = MessageFactory.getMessageSource(PACKAGE);
    /** The logger for product definition store */
    private static final Logger         LOG                 = Logger.getLogger(CLASS);
    
    /** PDFile system storage preference*/
    private Preferences                 productDefinitionPathSysPrefs;
    /** PDFile user storage preference*/
    private Preferences                 productDefinitionPathUserPrefs;
    
    /** operating system check*/
    private static boolean              IS_WINDOWS          = false;
    /** operating system name*/
    private static String               OS_NAME             = null;
    /**
    * The ProductDefinitionStore constructor.
    */
    private ProductDefinitionStore()
    {
    } 

    
    /**
     * The instance method to get product definitions
     * 
     * @return ProductDefinitionStore object
     */
    public static ProductDefinitionStore getInstance()
    {
           if (null == s_productDefinitionStore)
           {
               synchronized (ProductDefinitionStore.class)
               {
                   // The second check inside the lock stops two threads that both saw null from
                   // each creating an instance.
                   if (null == s_productDefinitionStore)
                   {
                       s_productDefinitionStore = new ProductDefinitionStore();
                   }
               }
           }
           return s_productDefinitionStore;
    }
        
        /**
        * Overide default clone method; cloning is not supported.
        * @return never returns normally
        * @throws CloneNotSupportedException always
        */
        @Override
        public Object clone() throws CloneNotSupportedException 
        {
            // Cloning would yield a second store beside the single instance, so it is refused.
            throw new CloneNotSupportedException();
        }
        
        /**
         * register the listener to know when a product definition is added.
         * 
         * @param argListener
         *            the product definition listener
         */
        public static void registerProductDefinitionListener(ProductDefinitionListener argListener)
        {
           // The list is shared by the class and allows duplicates, so a listener registered twice
           // is notified twice.
           s_eventListener.add(argListener);
        }
        
        /**
         * unregister the listener to know when a product definition is added.
         * 
         * @param argListener
         *            the product definition listener
         */
        public static void unregisterProductDefinitionListener(ProductDefinitionListener argListener)
        {
           // Removes only the first matching registration.
           s_eventListener.remove(argListener);
        }
        
        /**
         * Notify all the registered listener when product definition is added.
         * @param argProductDefinition 
         * @param argMode 
         * @param argProductDefinitionPath 
         * @param argProductDefinitionCryptoType 
         */
        public void notifyListener(ProductDefinition argProductDefinition, String argMode, String argProductDefinitionPath, 
                String argProductDefinitionCryptoType)
        {
           // An exception from a listener propagates to the caller and skips the remaining
           // listeners. The definition is already stored by then.
           for (ProductDefinitionListener listener : s_eventListener)
           {
               listener.productDefinitionAdded(this,argProductDefinition, argMode,argProductDefinitionCryptoType,argProductDefinitionPath);
           }
        }


    /**
     * Add the product definition and notify the listeners when new product definition is added.
     * 
     * @param  argMode
     *              Mode of the Pdfile
     * @param  argProductDefinitionPath
     *              Absolute file path
     * @param  argProductDefinitionCryptoType
     *              Crypto type information
     * @throws  ProductDefinitionException
     *              if adding the product definition fails.
     */
     public synchronized void addProductDefinition( String argMode, String argProductDefinitionPath, 
                                        String argProductDefinitionCryptoType) 
             throws ProductDefinitionException
    {
          LOG.info("addProductDefinition", MESSAGES.getFormattedMessage("info.pdf.add",argMode,argProductDefinitionPath));
           
          String productDefinitionMode = argMode;
          String productDefinitionPath = argProductDefinitionPath;
          String productDefinitionCryptoType = argProductDefinitionCryptoType;
          
          // A blank mode falls back to the configured default mode.
          if( StringUtils.isNullOrWhitespace( productDefinitionMode ) )
          {
              productDefinitionMode = ConfigurationManager.getDefaultProductDefinitionMode();
              LOG.info("addProductDefinition", MESSAGES.getFormattedMessage("info.pdf.mode",productDefinitionMode));
          }
          
          // A blank path is rejected because the path is the storage key.
          if( StringUtils.isNullOrWhitespace( productDefinitionPath ) )  
          {
                  throw new ProductDefinitionPathNotValidException(5991, 
                            MESSAGES.getFormattedMessage("exception.pdf.path.missing", productDefinitionPath) );
           }
          LOG.info("addProductDefinition", MESSAGES.getFormattedMessage("info.pdf.path",productDefinitionPath));
            
          // The key is the path string as given, so two spellings of the same file are two
          // entries. A repeated path is not rebuilt, re-recorded or re-notified, and the first
          // definition stays.
          if( !m_productDefinitions.containsKey( productDefinitionPath) )
          {
              ProductDefinition productDefinition = null;
              productDefinition = getProductDefinitionFromBuilder(productDefinitionMode, 
                                  productDefinitionPath, productDefinitionCryptoType);
              // The definition is stored before its path is recorded and before listeners run, so
              // a listener can already look it up by path. If the builder throws, nothing is
              // stored or notified.
              m_productDefinitions.put(productDefinitionPath, productDefinition);
              // Failures while recording the path are logged inside and never stop the add.
              setProductDefinitionPath(productDefinition, argProductDefinitionPath);
              notifyListener(productDefinition, productDefinitionMode, 
                      argProductDefinitionPath,argProductDefinitionCryptoType);
              LOG.info("addProductDefinition", MESSAGES.getFormattedMessage("info.pdf.store",productDefinitionMode,productDefinitionPath));
            
           }       
    }
       
    /**
     * Get the specific product definition using the key.
     * 
     * @param  argProductDefinitionContext
     *              Key (path) of the Pdfile
     *              
     * @return  ProductDefinition
     *              returns product definition
     */
    public synchronized ProductDefinition getProductDefinition( String argProductDefinitionContext )
    {
        ProductDefinition productDefinition = null;
        LOG.info("getProductDefinition", MESSAGES.getFormattedMessage("info.pdf.get",argProductDefinitionContext));
        // Returns null for an unknown key.
        if( m_productDefinitions != null && m_productDefinitions.containsKey( argProductDefinitionContext ) )
        {
            productDefinition =  m_productDefinitions.get( argProductDefinitionContext );
        }
        return productDefinition ;
    }
    
    /**
     * Get the current product context.
     * 
     * 
     * @return  returns product definition
     */
    public ProductDefinition getCurrentProductContext(){
        // This is an empty definition created with the store. Nothing in this class replaces it.
        return m_currentproductDefinition;
    }
    
    
    
    /**
     * Get the key under which the given product definition is stored.
     * @param argProductDefinition product definition.
     * 
     * @return  returns the key of the product definition, or null if not found
     */
    public String getProductDefinitionKey( ProductDefinition argProductDefinition)
    {
        Set<String> keySet = m_productDefinitions.keySet();
        
        String key = null;
        String pdPath;
        ProductDefinition pd;
        Iterator<String> iter = keySet.iterator();
        // Compares with equals. If several keys hold equal definitions, whichever is visited last
        // in the map's unspecified order is returned.
        while(iter.hasNext())
        {
            pdPath = (String)(iter.next());
            pd = m_productDefinitions.get(pdPath);
            if (pd.equals(argProductDefinition))
            {
                key = pdPath;
            }
        }
        return key;

    }
    
    
    /**
     * This method to return the list of all product definitions.
     * 
     * @return ProductDefinition list
     */
    public List<ProductDefinition> getAllProductDefinitions()
    {
        // This is a snapshot list; later adds do not appear in it.
        return new ArrayList<ProductDefinition>(m_productDefinitions.values());
    }
    
    /**
     * Calls the product definition builder to build the product definition.
     * 
     * @param   argProductDefinitionMode
     *              Operation mode
     * @param   argProductDefinitionPath
     *              Definition file path
     * @param   argProductDefinitionCryptoType
     *              Definition file crypto type
     * @return  ProductDefinition pdf file
     * @throws  ProductDefinitionException exception 
     *              while building product definition
     */
    private ProductDefinition getProductDefinitionFromBuilder( String argProductDefinitionMode, 
                String argProductDefinitionPath, 
                String argProductDefinitionCryptoType ) throws ProductDefinitionException
    {
        LOG.info("getProductDefinitionFromBuilder", MESSAGES.getFormattedMessage("info.pdf.builder.init", 
                argProductDefinitionMode, argProductDefinitionPath));
        ProductDefinitionBuilder productDefinitionBuilder = 
                new ProductDefinitionBuilder( argProductDefinitionMode, argProductDefinitionPath, 
                        argProductDefinitionCryptoType );
       return productDefinitionBuilder.buildProductDefintion();
            
    }
    
    /**
     * Returns all the product definition which is present 
     * @return Map<String, ProductDefinition>.
     *          all the product definitions
     */
    
    public Map<String, ProductDefinition> getAllProductContext()
    {
        // Returns the backing map itself, so changes made through it alter the store directly, and
        // no listener is notified.
        return m_productDefinitions;
    }
    
    /**
     * This api acquires the fileLock.
     */
    private static FileLock acquireFileLock( FileChannel argFileChannel, boolean argReadLock ) throws IOException 
    {
        // A true argReadLock requests a shared lock, and false an exclusive one. The call blocks
        // until the lock is granted.
        FileLock lock = argFileChannel.lock(0L, ConfigurationManager.getFileLockSize(), argReadLock);

        if( argReadLock ){
            LOG.debug("acquireLock", "Datasource locked for Reading");
        }else{
            LOG.debug("acquireLock", "Datasource locked for writing");
        }

        return lock; 
    }
    
    /**
     * Maintains the path to the pdfile.
     * @param  argProductDefinition
     *              The product definition
     * @param  argProductDefinitionPath
     *              Absolute Path to the pdfile
     */
    
    private void setProductDefinitionPath(ProductDefinition argProductDefinition, 
            String argProductDefinitionPath)
    {
        
        // Key built from the definition's ids, lowercased. For example, id "A", version 2, product
        // code "P" and product version "1.0" give "a_2_p_1.0". Keys that differ only by case
        // therefore collapse.
        StringBuilder sb = new StringBuilder();
        sb.append(argProductDefinition.getPdfId());
        sb.append(DELIMITER);
        sb.append(argProductDefinition.getPdfCurrentVersion());
        sb.append(DELIMITER);
        sb.append(argProductDefinition.getProductCode());
        sb.append(DELIMITER);
        sb.append(argProductDefinition.getProductVersion());
        String strRep = sb.toString();
        strRep = strRep.toLowerCase();
        File pdfile = new File(argProductDefinitionPath);
    
        // Detection runs on each call. For example, "Windows 10" lowercases to "windows 10", which
        // contains "windows".
        OS_NAME = System.getProperty("os.name").toLowerCase();
        IS_WINDOWS = (OS_NAME.indexOf("windows") != -1);
        String strInputLine = null;
        FileLock lock = null;
        if (IS_WINDOWS)
        {
            productDefinitionPathSysPrefs = Preferences.systemRoot();
            productDefinitionPathSysPrefs = createProductDefinitionStore(productDefinitionPathSysPrefs);
              
                try {
                    // If the system node does not exist, nothing is recorded and no exception
                    // occurs, so the user-root fallback is not tried.
                    if (productDefinitionPathSysPrefs != null && 
                            productDefinitionPathSysPrefs.nodeExists("/pdf/pdfilepath")   
                            ) 
                    {
                        Preferences myPrefs = productDefinitionPathSysPrefs.node("/pdf/pdfilepath");
                        // Writing and removing a probe value touches the system node before any
                        // real update. An exception from here, updatePrefs or flush sends the path
                        // to the user root instead.
                        myPrefs.put("canWrite", "true");
                        myPrefs.remove("canWrite");
                        updatePrefs(myPrefs, strRep, pdfile.getAbsolutePath());
                        productDefinitionPathSysPrefs.flush();
                    }
                } catch (Exception e) {
                    LOG.debug("setProductDefinitionPath", e.toString());
                    
                    productDefinitionPathUserPrefs = Preferences.userRoot();
                    productDefinitionPathUserPrefs = createProductDefinitionStore(productDefinitionPathUserPrefs);
                    if (productDefinitionPathUserPrefs != null){
                        try{
                            if( productDefinitionPathUserPrefs.nodeExists("/pdf/pdfilepath") )
                            {
                                Preferences myPrefs = productDefinitionPathUserPrefs.node("/pdf/pdfilepath");
                                updatePrefs(myPrefs, strRep, pdfile.getAbsolutePath());
                                productDefinitionPathUserPrefs.flush();
                             }
                        }catch (Exception ex){
                             LOG.debug("setProductDefinitionPath", ex.toString());
                        }
                    }
                }
            } 
        else 
        {
            String datadir = "/usr/share";
            String fileName = Constants.linux_pdFileProperties;
            
    
    try {

            String path = FileUtils.createMultipleFolders(datadir,"com.hp.autopass/".trim(),fileName);
            LOG.info("setProductDefinitionPath", MESSAGES.getFormattedMessage("File.for.the.pd.discovery.is", path));
            
            RandomAccessFile raLicFile = null;
            FileChannel channel = null;
            
            File createFile = null;
            // If path is null, createFile stays null, the RandomAccessFile constructor throws, and
            // the catch below only logs it, so nothing is recorded.
            if (path != null) 
            {
                if(!FileUtils.checkIfFileExists(path))
                {
                    LOG.info("setProductDefinitionPath", MESSAGES.getFormattedMessage("File.is.not.present", path));
                    createFile = new File(path);
                    createFile.createNewFile();
                    LOG.info("setProductDefinitionPath", MESSAGES.getFormattedMessage("Created.the.file", path));
                }
                else
                {
                    createFile = new File(path);
                }
                
            }
            
            // Mode "rws" writes content and metadata through to storage on every write.
            raLicFile = new RandomAccessFile(createFile, "rws");
            channel = raLicFile.getChannel();
            // The exclusive lock is held across the whole read, probe and rewrite, so another
            // process taking the same lock cannot interleave its own update. It covers only the
            // range from 0 to the configured lock size.
            lock = acquireFileLock(channel, false);
            if (raLicFile.getChannel().isOpen()) {
                // The reader wraps the same file descriptor as the locked channel, so it reads the
                // file under the lock and shares its position.
                FileInputStream fis = new FileInputStream(raLicFile.getFD());
                BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                
                Properties properties = new Properties();
                while ((strInputLine = br.readLine()) != null) {
                    // Each line must hold "key=value". A line with no "=", including an empty one,
                    // throws here and aborts the whole update. A value with further "=" keeps only
                    // the text before the second one.
                    String[] existingValues = strInputLine.split("=");
                    properties.put(existingValues[0], existingValues[1]);
                }
                
                // Probing keys, for example "a_2_p_1.0", then "a_2_p_1.0_1", "a_2_p_1.0_2" and so
                // on. It stops at the first key that already holds this absolute path, adding
                // nothing, or at the first free key, which receives the path.
                String PDFileKey = strRep;
                int count = 1;

                // Find the key already holding this path, or the first free suffixed key
                while (true)
                {
                    if (properties.containsKey(PDFileKey)) 
                    {
                        String value = properties.getProperty(PDFileKey);
                        if (value.equals(pdfile.getAbsolutePath()))
                        {
                            break;
                        }
                        PDFileKey = strRep + DELIMITER + count++;
                    } 
                    else 
                    {
                        properties.put(PDFileKey, pdfile.getAbsolutePath());
                        break;
                    }
                }

                // Truncating also moves the file pointer back to 0, because reading through the
                // shared descriptor left it at the end, so the writeBytes below rewrites the file
                // from the start.
                raLicFile.setLength(0);
                // Properties enumerates in hash order, so the lines may come out in a different
                // order on each rewrite.
                Enumeration enumeration = properties.propertyNames();
                StringBuilder sbuilder = new StringBuilder();
                while (enumeration.hasMoreElements()) {
                    String key = (String)enumeration.nextElement();
                    sbuilder.append(key);
                    sbuilder.append("=");
                    sbuilder.append(properties.getProperty(key));
                    sbuilder.append("\n");
                }

                // writeBytes keeps only the low eight bits of each char, so characters beyond that
                // range in a path are not written as they were.
                raLicFile.writeBytes(sbuilder.toString());

            }
    }
    catch (Exception e) {
        LOG.debug("setProductDefinitionPath", e.toString());
    } 
    finally 
    {
            // Closing the lock's channel also closes the RandomAccessFile it came from.
            if (lock != null && lock != null && lock.isValid()){
                try {
                    lock.release();
                    lock.channel().close();
                } catch (IOException ex) {}
            }
        }
   }
}

    /**
     * Update the PD file path in preferences.
     * @param  myPrefs
     *              Preference store
     * @param  argPDFKey
     *              PD Key to reg info
     * @param  argPDFPath
     *              Absolute Path to the pdfile
     */
    private void updatePrefs(Preferences myPrefs, String argPDFKey,
            String argPDFPath) {

        // Same probing as the file store: the first key that is absent or empty receives the path,
        // and a key already holding this path ends the search.
        int count = 1;
        String pdfKey = argPDFKey;
        while (true) {
            String storedPDFilePath = myPrefs.get(pdfKey, "");
            if (storedPDFilePath == null) {
                myPrefs.put(pdfKey, argPDFPath);
                break;
            }
            else if (storedPDFilePath.length() == 0) {
                myPrefs.put(pdfKey, argPDFPath);
                break;
            }
            else if (storedPDFilePath.equals(argPDFPath)) {
                break;
            } else {
                pdfKey = argPDFKey + DELIMITER + count++;
            }
        }
    }
    
    /**
     * Create pdf path preferences in case they do not exists.
     * @param  argPrefs
     * preference store
     * @return Preferences.
     *              Preference store
     */
    private Preferences createProductDefinitionStore(Preferences argPrefs) 
    {
        try{
            // A null argument is thrown and caught below, so null is returned and callers must
            // check for it.
            if( argPrefs == null )
            {
                throw new TrackingStoreAccessException( 8052,
                        MESSAGES.getMessage( "Unable.to.create.Tracking.store") );
            }
            // The absolute node path resolves from the root of this tree. Errors while creating or
            // flushing are only logged, and the preferences are returned anyway.
            if (!argPrefs.nodeExists("/pdf/pdfilepath")) {
                argPrefs.node("/pdf/pdfilepath");
            }
            argPrefs.flush();
        }
        catch(Exception e)
         {
             LOG.error("VUDTrackingStoreModel =>> VUDTrackingStoreModel(String) =>>",
                     MESSAGES.getMessage("Unhandled.Exception.occured.while.creating.tracking.store"), e);
         }                
        return argPrefs;
    }

}
