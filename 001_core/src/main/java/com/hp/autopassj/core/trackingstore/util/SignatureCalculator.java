package com.hp.autopassj.core.trackingstore.util;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*
 * Utility class for tracking containing the hash computation methods.
 * 
 */
public class SignatureCalculator {

	private static MessageDigest mdSHA1 = null;

	private static final String defaultAlgorithm = "SHA-1";

	/**
	 * Computes the signature of the provided string using the
	 * default hash algorithm
	 * @param message the data that needs to be hashed
	 * @return the hash or signature of the message data
	 * @throws  NoSuchAlgorithmException
	 */
	public static String signature(String message) throws NoSuchAlgorithmException {
		String defaultAlgorithm = SignatureCalculator.defaultAlgorithm;
		return signature(message, defaultAlgorithm);
	}

	/**
	 * Computes the signature of the provided string using the
	 * provided hash algorithm
	 * @param message the data that needs to be hashed
	 * @param algorithm the algorithm to be used for hashing
	 * @return the hash or signature of the message data
	 * @throws NoSuchAlgorithmException 
	 */
	public static String signature(String message, String algorithm) throws NoSuchAlgorithmException {
		String signature = null;
		// A new digest is created on each call, so this overload keeps no state between calls.
		MessageDigest md = MessageDigest.getInstance(algorithm);

		md.update(message.getBytes(), 0, message.length());

		byte[] digest = md.digest();
		// Signum 1 keeps the value positive. toString(16) drops leading zero digits, so a SHA-1
		// result can be shorter than 40 characters and must always be compared in this same form.
		signature = (new BigInteger(1, digest)).toString(16);

		return signature;
	}

	/**
	 * Computes the signature of the provided stream using the
	 * default hash algorithm
	 * @param fileStream the data that needs to be hashed in a stream
	 * @return the hash or signature of the message data
	 * @throws NoSuchAlgorithmException 
	 */
	public static String signature(ByteArrayOutputStream fileStream) throws NoSuchAlgorithmException {

		return signature(fileStream, defaultAlgorithm);
	}


	/**
	 * Computes the signature of the provided stream using the
	 * provided hash algorithm
	 * @param stream the data that needs to be hashed in a stream
	 * @param algorithm the algorithm to be used for hashing
	 * @return the hash or signature of the message data
	 * @throws NoSuchAlgorithmException 
	 */
	public static String signature(ByteArrayOutputStream stream, String algorithm) throws NoSuchAlgorithmException{
		String fileSignature = null;

		// The algorithm name must be one the installed providers support, or
		// NoSuchAlgorithmException propagates to the caller.
		mdSHA1 = MessageDigest.getInstance(algorithm);

		//Extract byte array from ByteArrayOutputStream
		mdSHA1.update(stream.toByteArray());

		byte[] digest = mdSHA1.digest();
		fileSignature = (new BigInteger(1, digest)).toString(16);

		return fileSignature;
	}

	/**
	 * Signs a license line while ignoring its annotation and its spaces and tabs, so reformatting
	 * the line or editing the annotation keeps the same signature.
	 */
	public static String licenseSignature(String rawLicense) throws NoSuchAlgorithmException {

		String rawLicenseWithoutAnnotation = null;

		//ignore data after the first quote onwards ...i.e annotations if any
		int annotationBeginIndex = rawLicense.indexOf('"');

		// Everything from the first double quote onward is dropped. Example: AB CD"note" is hashed
		// as ABCD.
		if(annotationBeginIndex != -1) {

			rawLicenseWithoutAnnotation = rawLicense.substring(0,annotationBeginIndex);
		}
		else {

			rawLicenseWithoutAnnotation = rawLicense;
		}
		//remove spaces and tabs
		String rawLicenseWithoutSpacesAndTabs = rawLicenseWithoutAnnotation.replaceAll("[ \t]", "");

		// Only spaces and tabs are removed. Newlines and other whitespace still change the
		// signature.
		return signature(rawLicenseWithoutSpacesAndTabs);
	}

	public static void main(String[] args) {

	}
}
