/*
 * Stores and checks the private-contacts password together with a security question number and
 * answer. The password and answer are kept only as SHA hashes, written both to a three-line
 * private_password file in the .privacy directory and to preference keys. Lookups read the
 * preferences, and restorePasswordFromFile copies the file back into them. Each save rewrites the
 * whole file, so savePassword and saveQuestionAnswer first read the other fields from preferences
 * to carry them over.
 */
package com.daltedex.smartdialer.privacy;

import android.text.TextUtils;
import android.util.Base64;

import com.daltedex.smartdialer.utils.PrefUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PrivatePasswordUtil {

  /**
   * Accepts only # followed by exactly four characters, e.g. #1234, then hashes the four
   * characters and compares them with the stored password hash; with no stored hash, the empty
   * default is what gets compared.
   */
  public static boolean verifyLockCode(String code) {
    if (TextUtils.isEmpty(code)) {
      return false;
    } else if (!code.startsWith("#")) {
      return false;
    } else if (code.length() != 5) {
      return false;
    }
    String pure = code.substring(1);
    String hash = hashSha(pure);
    String privatePasswordHash = PrefUtil.getKeyString(".private_password_key", "");
    return privatePasswordHash.equals(hash);
  }

  /**
   * "SHA" names SHA-1, whose 20-byte digest becomes 28 Base64 characters; Base64.DEFAULT ends with
   * a newline, which trim removes so the hash fits on one line of the file. Bytes come from the
   * platform default charset, and if the algorithm lookup fails the input is returned unchanged.
   */
  public static String hashSha(String password) {
    String result = password;
    MessageDigest instance = null;
    try {
      instance = MessageDigest.getInstance("SHA");
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    if (instance != null) {
      instance.update(password.getBytes());
      result = Base64.encodeToString(instance.digest(), Base64.DEFAULT).trim();
    }

    return result;
  }

  // The password file holds three lines: password hash, question number, answer hash.
  public static boolean saveQuestionPassword(String password, int selectedQuestionNum, String answer) {
    if (password == null || password.length() != 4) {
      return false;
    } else if (answer == null || answer.length() == 0) {
      return false;
    }

    // From here on, password and answer hold hashes, not the text that was entered.
    password = hashSha(password);
    answer = hashSha(answer);
    final String savedString = password + "\n" + selectedQuestionNum + "\n" + answer;

    File privacyRootDir = PrivacyManager.getPrivacyDir(".privacy");
    if (privacyRootDir == null) {
      return false;
    }
    // If mkdir cannot create the directory, opening the FileWriter throws an IOException and the
    // method returns false.
    if (!privacyRootDir.exists()) {
      privacyRootDir.mkdir();
    }
    boolean result = false;
    BufferedWriter writer = null;
    try {
      writer = new BufferedWriter(new FileWriter(new File(privacyRootDir, "private_password")));
      writer.write(savedString);
      writer.flush();

      // Preferences change only after the write and flush succeed, so a failed write leaves the
      // old keys in place.
      PrefUtil.setKey(".private_password_key", password);
      PrefUtil.setKey(".private_question_number_key", selectedQuestionNum);
      PrefUtil.setKey(".private_question_answer_key", answer);
      result = true;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (writer != null) {
        try {
          writer.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return result;
  }

  public static boolean savePassword(String password) {
    if (password == null || password.length() != 4) {
      return false;
    }
    password = hashSha(password);
    // The current question and answer come from preferences; if none are stored, string
    // concatenation writes -1 and the word null as the second and third lines.
    int questionNumber = getQuestionNumber();
    String questionAnswer = getQuestionAnswer();

    final String savedString = password + "\n" + questionNumber + "\n" + questionAnswer;

    File privacyRootDir = PrivacyManager.getPrivacyDir(".privacy");
    if (privacyRootDir == null) {
      return false;
    }
    if (!privacyRootDir.exists()) {
      privacyRootDir.mkdir();
    }
    boolean result = false;
    BufferedWriter writer = null;
    try {
      writer = new BufferedWriter(new FileWriter(new File(privacyRootDir, "private_password")));
      writer.write(savedString);
      writer.flush();

      PrefUtil.setKey(".private_password_key", password);
      result = true;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (writer != null) {
        try {
          writer.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return result;
  }

  public static boolean saveQuestionAnswer(int selectedQuestionNum, String answer) {
    // Only question numbers 0 to 3 pass; for example, 4 returns false and nothing is written.
    if (selectedQuestionNum < 0 || selectedQuestionNum > 3) {
      return false;
    } else if (answer == null || answer.length() == 0) {
      return false;
    }

    // The stored password hash is reused as it is, because only the hash is kept; this method does
    // not check the password length.
    String password = getPasswordKey();
    answer = hashSha(answer);
    final String savedString = password + "\n" + selectedQuestionNum + "\n" + answer;

    File privacyRootDir = PrivacyManager.getPrivacyDir(".privacy");
    if (privacyRootDir == null) {
      return false;
    }
    if (!privacyRootDir.exists()) {
      privacyRootDir.mkdir();
    }
    boolean result = false;
    BufferedWriter writer = null;
    try {
      writer = new BufferedWriter(new FileWriter(new File(privacyRootDir, "private_password")));
      writer.write(savedString);
      writer.flush();

      PrefUtil.setKey(".private_question_number_key", selectedQuestionNum);
      PrefUtil.setKey(".private_question_answer_key", answer);
      result = true;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (writer != null) {
        try {
          writer.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return result;
  }

  public static boolean hasPassword() {
    return PrefUtil.containsKey(".private_password_key");
  }

  public static String getPasswordKey() {
    return PrefUtil.getKeyString(".private_password_key", null);
  }

  /**
   * -1 is returned when no question number has been saved.
   */
  public static int getQuestionNumber() {
    return PrefUtil.getKeyInt(".private_question_number_key", -1);
  }

  public static String getQuestionAnswer() {
    return PrefUtil.getKeyString(".private_question_answer_key", null);
  }

  /**
   * Rebuilds the file text by joining its lines with newlines (no trailing one) and needs exactly
   * three parts: the password hash, the question number and the answer hash. A missing directory
   * or file, a read error, any other number of lines or a non-numeric second line returns false.
   */
  public static boolean restorePasswordFromFile() {
    BufferedReader reader = null;
    StringBuilder stringBuilder = new StringBuilder();
    boolean result = true;
    try {
      File privacyRootFile = PrivacyManager.getPrivacyDir(".privacy");
      if (privacyRootFile == null) {
        return false;
      }
      if (!privacyRootFile.exists()) {
        return false;
      }
      File privacyPasswordFile = new File(privacyRootFile, "private_password");
      reader = new BufferedReader(new FileReader(privacyPasswordFile));
      String tmp = reader.readLine();
      while (tmp != null) {
        stringBuilder.append(tmp);
        tmp = reader.readLine();
        if (tmp != null) {
          stringBuilder.append("\n");
        }
      }
      String[] re = stringBuilder.toString().split("\n");
      if (re.length == 3) {
        PrefUtil.setKey(".private_password_key", re[0]);
        PrefUtil.setKey(".private_question_number_key", Integer.valueOf(re[1]).intValue());
        PrefUtil.setKey(".private_question_answer_key", re[2]);
      } else {
        result = false;
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      result = false;
    } catch (IOException e) {
      e.printStackTrace();
      result = false;
    } catch (NumberFormatException e) {
      e.printStackTrace();
      result = false;
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return result;
  }
}
