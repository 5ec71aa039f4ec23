import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.common.util.Utilities;
import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.demo.AutopassJAPI;
import com.hp.autopassj.core.demo.AutopassJDemoConstants;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Scanner;

/**
 * This class is the main class of the AutopassJ demo application. This class
 * uses other classes of the demo package to present a command line interface to
 * show the working of the APIs.
 */

public class AutopassJDemo {

  private String[] m_commanLineArguments = null;
  private String m_configFilePath = null;
  private String m_callback_datasource_object = null;
  private String m_scheduler_object = null;
  private String m_scheduler_delay = null;
  private String m_secretkey_scheduler_object = null;
  private String m_secretkey_scheduler_delay = null;
  private HashMap<String, Object> m_properties = new HashMap<String, Object>();
  private ArrayList<String> m_apiArgs = new ArrayList<String>();
  private Hashtable<String, Integer> m_apiNames = null;
  private boolean m_isHelp = false;
  

  private static final Package PACKAGE = AutopassJAPI.class.getPackage();
  private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

  /**
   * This constructor accepts the command line arguments, parses them and sets
   * them in class variables.
   * 
   * @param argCommanLineArguments <code>String[]</code> command line arguments
   */
  public AutopassJDemo(String[] argCommanLineArguments) throws IllegalArgumentException {
    m_commanLineArguments = argCommanLineArguments;
    getArguments();
  }

  /**
   * This function iterates through the args array and checks for the each
   * argument.
   */
  private void getArguments() {

    int length = m_commanLineArguments.length;
    int i = 0;
    try {
      // No arguments were supplied.
      if (length == i) {
        throw new IllegalArgumentException(MESSAGES.getMessage("exception.no.arg.supplied"));
      }

      // Each switch is followed by its value; the scheduler switches take a
      // class name and a delay ("null" for no delay).
      while (i < length) {
        String arg = m_commanLineArguments[i++];
        // Every switch consumes its own values, so any token left where a switch is expected must
        // start with a dash; in -c cfg.xml extra, the token extra is rejected.
        if (!arg.startsWith("-")) {
          throw new IllegalArgumentException(MESSAGES.getFormattedMessage("exception.illegal.argument", arg));
        }

        // Use this switch to set the configFilePath.
        if (arg.equals("-c")) {
          m_configFilePath = m_commanLineArguments[i++];
        }

        // Use this switch to set the secure data source callback object.
        else if (arg.equals("-cb")) {
          m_callback_datasource_object = m_commanLineArguments[i++];
        }

        // Use this switch to set the scheduler object and local scheduler
        // delay.
        else if (arg.equals("-ls")) {
          m_scheduler_object = m_commanLineArguments[i++]; // class name
          // The second value is always consumed; only the literal null leaves the delay unset.
          if (!m_commanLineArguments[i].equals("null")) {
            m_scheduler_delay = m_commanLineArguments[i]; // value
          }
          i++;
        }
        
        // Use this switch to set the secret key scheduler object and its
        // delay.
        else if (arg.equals("-ss")) {
          m_secretkey_scheduler_object = m_commanLineArguments[i++]; // class name
          if (!m_commanLineArguments[i].equals("null")) {
            m_secretkey_scheduler_delay = m_commanLineArguments[i]; // value
          }
          i++;
        }
        
        // Use this switch to get the usage details.
        else if (arg.equals("-help")
            || arg.equals("-h")) {
          // Help exits at once, so switches after it are never checked and the API table is never
          // loaded.
          AutopassJDemoConstants.printUsage();
          System.exit(AutopassJDemoConstants.SUCCESS);
        }

        // Throw a suitable exception for an unknown argument.
        else {
          throw new IllegalArgumentException(
              MESSAGES.getFormattedMessage("exception.unknown.argument", arg));
        }
      }
    } catch (ArrayIndexOutOfBoundsException aioobe) {
      // A switch given as the last token, or -ls or -ss with only one of their two values, indexes
      // past the array; that is reported as too few arguments.
      throw new IllegalArgumentException(MESSAGES.getMessage("exception.arguments.not.enough"));
    }

    // After getting the arguments, get a table containing information of the
    // APIs.
    m_apiNames = AutopassJDemoConstants.getAPINamesTable();
  }

  /**
   * This function splits the API command string into its arguments. Tokens
   * enclosed in double quotes are joined into a single argument.
   * 
   * @param argString <code>String</code> apiArgument String
   * @return <code>ArrayList</code> of the API arguments.
   */
  private ArrayList<String> getApiArguments(String argString) {
    ArrayList<String> apiList = new ArrayList<String>();
    if (StringUtils.isNullOrWhitespace(argString)) {
      System.out.println(MESSAGES.getMessage("info.api.not.found"));
    }

    else {
      // Quoted text is rebuilt from the space-separated tokens, so -r 5 "my file.txt" x gives [-r,
      // 5, my file.txt, x], with one space between the joined parts.
      ArrayList<String> arrayList = StringUtils.getTokens(argString, " ");
      int size = arrayList.size();
      int count = 0;
      String api;
      String apiStr;
      StringBuffer apiStrBuffer;
      try {
        while (count < size) {
          // Extract the API string to be processed.
          api = arrayList.get(count);

          // If the string starts and ends with a double quote then trim the
          // end and start quotes and add it to the list.
          if (api.startsWith("\"")
              && api.endsWith("\"")) {
            // A token that is a lone double quote also passes both tests. substring(1, 0) then
            // throws, and parsing stops in the catch below.
            apiList.add(api.substring(1, api.length() - 1));
            count++;
          }

          // If the string starts with a double quote then move to the next
          // element until there is a string that ends with a double quote.
          else if (api.startsWith("\"")) {
            apiStrBuffer = new StringBuffer(api.substring(1));
            count++;
            // If an opening quote has no closing token, get runs past the end of the list. The
            // catch below then drops the unfinished argument and returns what was parsed so far,
            // so -r 3 "a b yields [-r, 3].
            while (!(api = arrayList.get(count)).endsWith("\"")) {
              apiStrBuffer.append(" ");
              apiStrBuffer.append(api);
              count++;
            }
            apiStrBuffer.append(" ");
            apiStrBuffer.append(api.substring(0, api.length() - 1));
            count++;
            apiStr = apiStrBuffer.toString();
            apiList.add(apiStr);
          } else {
            apiList.add(api);
            count++;
          }
        }
      } catch (IndexOutOfBoundsException iobe) {
        iobe.printStackTrace();
      }
    }
    return apiList;
  }

  /**
   * This function returns the value of the property passed to the function.
   * 
   * @param argKey <code>String</code>
   * @return Object argKey value
   */
  public Object getProperty(String argKey) {
    return Utilities.getProperty(m_properties, argKey);
  }

  /**
   * This function sets the value of the property passed to the function.
   * 
   * @param argKey <code>String</code>
   * @param argObject <code>Object</code>
   */
  public void setProperty(String argKey, Object argObject) {
    Utilities.putProperty(m_properties, argKey, argObject);
  }

  /**
   * Parses the API arguments provided and sets the properties in the property
   * variable of this demo application.
   * 
   * @param argString <code>String</code> apiArgument String
   * @return Arraylist
   */
  private ArrayList<String> parseAPIArguments(String argString) {

    ArrayList<String> apiArgs = getApiArguments(argString);
    // The help path leaves apiOption untouched, so it keeps the value set by the previous command;
    // m_isHelp is what marks this input as a help request.
    if (apiArgs.size() < 1 || apiArgs.get(0).equals("-h")) {
      m_isHelp = true;
      AutopassJDemoConstants.printAPIUsage();
    } else {
      if (apiArgs.get(0).equals("-gui")) {
        setProperty("apiOption",
            "-gui");
      } else if (apiArgs.get(0).equals("-r")) {
        setProperty("apiOption",
            "-r");
      } else {
        // A bare name is rewritten into the -r form. If the table maps name to 7, then name a b
        // becomes [-r, 7, a, b], so getApiNumber reads the number from index 1 either way.
        apiArgs = createApiFromName(apiArgs);
        setProperty("apiOption",
            "-r");
      }
    }
    return apiArgs;
  }

  /**
   * This function returns the API's name and number.
   * 
   * @return hash table of API's name and number
   */
  public Hashtable<String, Integer> getApiNames() {
    return m_apiNames;
  }

  /**
   * This function converts the API name and puts it in the ArrayList with its
   * number. This is useful because the API's number is needed to be called but
   * the API's name has to be used to be easily executed.
   */
  private ArrayList<String> createApiFromName(ArrayList<String> argApiArgs) {
    ArrayList<String> api = new ArrayList<String>();
    int size = argApiArgs.size();

    // -1 marks a name missing from the table and is passed on as the string "-1" in place of a
    // number.
    int apiNumber = -1;
    if (getApiNames().get(argApiArgs.get(0)) != null) {
      apiNumber = getApiNames().get(argApiArgs.get(0));
    }
    api.add("-r");
    api.add(Integer.toString(apiNumber));

    for (int i = 1; i < size; i++)
      api.add(argApiArgs.get(i));

    return api;
  }

  /**
   * This function returns the number of the API to be executed.
   * 
   * @param argString <code>String</code> APIArguments
   * @return int Returns API number
   */
  public int getApiNumber(String argString) {
    int apiNumber = -1;

    m_apiArgs = parseAPIArguments(argString);
    String apiOption = (String) getProperty("apiOption");

    // No API option has been set.
    if (StringUtils.isNullOrWhitespace(apiOption)) {
      apiNumber = -1;
    }
    
    else if (apiOption.equals("-r")) {
      // -r given without a number yields -1.
      if (m_apiArgs.size() < 2) {
        return apiNumber;
      }
      
      if (m_apiArgs.get(1) != null) {
        apiNumber = StringUtils.getIntegerValue(m_apiArgs.get(1));
      }
    } 
    
    else {
      // If help was requested then do not continue any further.
      if (!m_isHelp && getApiNames().get(m_apiArgs.get(0)) != null) {
        apiNumber = getApiNames().get(m_apiArgs.get(0));
      }
    }
    return apiNumber;
  }

  /**
   * This method gets the API number corresponding to the name and executes it.
   * 
   * @throws AutopassJException
   */
  public void runAutopassJ() throws AutopassJException, ParseException {
    String inputAPIString = "c";
    
    AutopassJAPI autopassJAPI = getAPIInstance(m_configFilePath, m_callback_datasource_object, 
        m_scheduler_object, m_scheduler_delay, m_secretkey_scheduler_object, m_secretkey_scheduler_delay);
    Scanner scanner = new Scanner(System.in);

    // The demo keeps running APIs in a loop until the user quits.
    do {
      // Get the API number associated with the API name
      System.out.print(MESSAGES.getMessage("info.run.api"));
      inputAPIString = scanner.nextLine().trim();

      // Reset the help flag for the new input.
      if (m_isHelp) {
        m_isHelp = false;
      }

      // A blank line becomes an empty string, which is not quit, so the prompt repeats.
      if (StringUtils.isNullOrWhitespace(inputAPIString)) {
        inputAPIString = (inputAPIString == null) ? "quit"
            : "";
      }
        
      else if (!inputAPIString.equalsIgnoreCase("quit")) {

        int apiNumber = getApiNumber(inputAPIString);
        // -1 covers an unknown name, a -r with no number and a help request. Help has already
        // printed the API usage, so no syntax error is shown for it.
        if (apiNumber == -1) {
          if (!m_isHelp) {
            System.out.println(MESSAGES.getFormattedMessage("info.api.syntax.error", inputAPIString));
            AutopassJDemoConstants.printAPIUsage();
          }
        } 
        
        else {
          System.out.println(MESSAGES.getFormattedMessage(
              "info.executing.api", AutopassJDemoConstants.getAPIName(apiNumber)));
          try {
            // API number 0 leaves the loop; it is executed after the loop.
            if (apiNumber == 0) {
              break;
            }
            
            // Execute the API now.
            autopassJAPI.executeAPI(apiNumber, m_apiArgs);
          } catch (AutopassJException P2PRE) {
            // Get the error details.
            ErrorDetails errorDetails = P2PRE.getAutopassJErrorDetails();

            // Check if the error is due to a parameter is missing.
            if (MESSAGES.getMessage("exception.args.not.enough").equalsIgnoreCase(errorDetails.getCustomMessage())) {
              System.out.println("\n" + MESSAGES.getMessage("exception.param.missing"));
              AutopassJDemoConstants.printAPIUsage();
            }
            
            // If exception is due to some other reason, print the error and
            // message.
            else {
              System.out.println("\n" + MESSAGES.getMessage("exception.in.call"));
              AutopassJDemoConstants.printException(errorDetails);
            }
          } catch (ParseException pe) {
            System.out.println(pe.getMessage());
          }
        }
      }
    } while (!inputAPIString.equalsIgnoreCase("quit"));

    // Both ways out of the loop end here: typing quit, or an API numbered 0, which breaks out at
    // the check above. API 0 then runs with m_apiArgs from the last parsed command. For quit, that
    // is whatever the previous command left, or the initial empty list.
    autopassJAPI.executeAPI(0, m_apiArgs);
    System.exit(0);
  }

  /**
   * This function creates and returns an instance of the AutopassJAPI class.
   * 
   * @param argConfigFilePath
   *          <code>String</code> config file path
   * @param argCallbackDataSourceobject
   *          <code>String</code> callback data source object
   * @param SchedulerObject
   *          <code>String</code> scheduler object
   * @param argScheduler_delay
   *          <code>String</code> scheduler delay
   * @param SecretKeySchedulerObject
   *          <code>String</code> secret key scheduler object
   * @param argSecretKeyScheduler_delay
   *          <code>String</code> secret key scheduler delay
   * @return AutopassJAPI
   */
  public AutopassJAPI getAPIInstance(String argConfigFilePath, String argCallbackDataSourceobject,
      String SchedulerObject, String argScheduler_delay,
      String SecretKeySchedulerObject, String argSecretKeyScheduler_delay) throws AutopassJException {

    return new AutopassJAPI(argConfigFilePath, argCallbackDataSourceobject,
        SchedulerObject, argScheduler_delay, SecretKeySchedulerObject, argSecretKeyScheduler_delay);
  }

  /**
   * This function calls the constructor and initializes it with the arguments.
   * 
   * @param args <code>String[]</code> command line arguments
   */
  public static void main(String[] args) {
    try {
      new AutopassJDemo(args).runAutopassJ();
    } catch (AutopassJException P2PRE) {
      AutopassJDemoConstants.printException(P2PRE.getAutopassJErrorDetails());
      // An API error ends through AutopassJ.exitAutoPass rather than System.exit.
      AutopassJ.exitAutoPass();
    } catch (IllegalArgumentException iae) {
      // Parsing errors from the constructor land here, and so does any IllegalArgumentException
      // raised while the loop runs; both print the command-line usage and exit with FAILURE.
      System.out.println();
      System.out.println(iae.getMessage());
      AutopassJDemoConstants.printUsage();
      System.exit(AutopassJDemoConstants.FAILURE);
    } catch (ParseException pe) {
      System.out.println(pe.getMessage());
    }
  }
}
