package com.hp.autopassj.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * This class is designed to access resources, if any, for various 
 * purposes like loading message properties, other property files, images, etc.
 */
public final class ResourceUtil {

	 /**
	  * Only static methods, so no instances.
	  */
	 private ResourceUtil() {
	    	
	    }
	 
	  /**
	   * Returns a resource as a stream. 
	   * 
	   * The specified resource is read as a file from the given directory.
	   * 
	   * @param argDir		Directory of the resource to be applied.
	   * @param argResource	Resource for which the stream is needed.
	   * @return 	InputStream to the specified resource.
	   * @throws FileNotFoundException 
	   */
	  public static InputStream getResourceAsStream(final File argDir, 
			  final String argResource) throws FileNotFoundException {
		  // A null argDir resolves argResource against the working directory. The caller owns and
		  // must close the returned stream.
		  File file = new File(argDir, argResource);
		  return new FileInputStream(file);
	  }
	  
	  /**
	   * Returns a resource as a url. 
	   * 
	   * The resource can be anywhere accessible by the current
	   * class loader, or if not found, by the context class loader.
	   * 
	   * @param argResource	Resource for which the url is needed.
	   * @return 			URL to the specified resource.
	   */
	  public static URL getResource(final String argResource) {
		  // Null when neither loader finds the resource.
		  URL urlResource = getResourceFromCurrentClassLoader(argResource);
		  if (urlResource == null) {
			  urlResource = getResourceFromThreadClassLoader(argResource);
			  
		  }
		  return urlResource ;
	  }
	  
	  /**
	   * Returns a resource as a file. 
	   * 
	   * The resource can be anywhere accessible by the current
	   * class loader, or if not found, by the context class loader.
	   * 
	   * @param argResource	Resource for which the file is needed.
	   * @return 			File for the specified resource.
	   */
	  public static File getResourceAsFile(final String argResource) {
		  File fileResource = null;
		  URL urlResource = getResourceFromCurrentClassLoader(argResource);
		  if (urlResource == null) {
			  urlResource = getResourceFromThreadClassLoader(argResource);
		  }
		  if (urlResource != null) {
			  try {
				  // Prints the URI to standard output on every call.
				  System.out.println(urlResource.toURI());
				  // new File(URI) accepts only hierarchical file: URIs. A resource inside a jar
				  // throws IllegalArgumentException, which is caught, and null is returned.
				  fileResource = new File(urlResource.toURI()) ;
			  } catch (URISyntaxException exception) {
				  exception.printStackTrace();
			  } catch (IllegalArgumentException exception) {
				  exception.printStackTrace();
			  }
		  }
		  return fileResource;
	  }
	  
	  /**
	   * Returns a resource as a stream. 
	   * 
	   * The resource can be anywhere accessible by the current
	   * class loader, or if not found, by the context class loader.
	   * 
	   * @param argResource	Resource for which the stream is needed.
	   * @return 			InputStream to the specified resource.
	   */
	  public static InputStream getResourceAsStream(final String argResource) {
		  // Null when not found by either loader. The caller must close a non-null stream.
		  InputStream inputStream = getResourceAsStreamFromCurrentClassLoader(argResource);
		  if (inputStream == null) {
			  inputStream = getResourceAsStreamFromThreadClassLoader(argResource);
		  }
		  return inputStream;
	  }
	  
	  /**
	   * Returns a resource as a stream. 
	   * 
	   * The specified resource can be anywhere accessible by the context
	   * class loader.
	   * 
	   * @param argResource	Resource for which the stream is needed.
	   * @return InputStream to the specified resource.
	   */
	  public static InputStream getResourceAsStreamFromThreadClassLoader(
			  final String argResource) {
	    // getContextClassLoader can return null, in which case this throws NullPointerException.
	    ClassLoader contextClassLoader = Thread.currentThread().
	    		getContextClassLoader();
	    return contextClassLoader.getResourceAsStream(argResource);
	  }
	  
	  /**
	   * Returns a resource as a stream. 
	   * 
	   * The specified resource can be anywhere accessible by the class
	   * loader of this class.
	   * 
	   * @param argResource	Resource for which the stream is needed.
	   * @return InputStream to the specified resource.
	   */
	  public static InputStream getResourceAsStreamFromCurrentClassLoader(
			  final String argResource) {
		  ClassLoader classLoader = ResourceUtil.class.getClassLoader();
		  return classLoader.getResourceAsStream(argResource);
	  }
	  
  
	  /**
	   * Returns a resource as URL. 
	   * 
	   * The specified resource can be anywhere accessible by the context
	   * class loader.
	   * 
	   * @param argResource	Resource for which the url is needed.
	   * @return URL to the specified resource.
	   */
	  public static URL getResourceFromThreadClassLoader(
			  final String argResource) {
	    // Same null context loader case as the stream variant.
	    ClassLoader contextClassLoader = Thread.currentThread().
	    		getContextClassLoader();
	    return contextClassLoader.getResource(argResource);
	  }
	  
	  /**
	   * Returns a resource as URL. 
	   * 
	   * The specified resource can be anywhere accessible by the class
	   * loader of this class.
	   * 
	   * @param argResource	Resource for which the url is needed.
	   * @return URL to the specified resource.
	   */
	  public static URL getResourceFromCurrentClassLoader(
			  final String argResource) {
		  ClassLoader classLoader = ResourceUtil.class.getClassLoader();
		  return classLoader.getResource(argResource);
	  }
	  	  
	
}
