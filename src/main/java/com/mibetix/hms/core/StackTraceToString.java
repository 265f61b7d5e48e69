package com.mibetix.hms.core;

public class StackTraceToString
{
  static final String newLine = new String(new char[] { '\n' });
  /**
   * Provides a convenience method for converting stack traces into strings
   * with a maximum number of lines. After strategic locations in the code,
   * often we will catch exceptions, log details, then re-raise an exception.
   * Sometimes it is important to look deeper into the stack and see what was
   * the original caller, and use this string as information.
   * 
   * This function converts a stack trace into a string with lines separated
   * by newline characters.
   * @param e The exception
   * @param maxLines The maximum number of lines to trace.
   * @return A string trace off a stack.
   */
  public static String convertStackTraceToString(Exception e, int maxLines)
  {
    StackTraceElement[] trace = e.getStackTrace();
    // Lines = min(maxLines, frames). For example, 40 frames with maxLines 10 gives 10 lines.
    int numLines = (trace.length > maxLines) ? maxLines: trace.length;
    
    StringBuilder sb = new StringBuilder();
    // Frame 0 is always written with the header, even when maxLines is zero or less. An exception
    // with an empty stack trace throws here.
    sb.append(
      new StringBuilder(newLine).
        append(newLine).
        append("Error code:").
        append(newLine).
        append(e.toString()).
        append(" ").
        append(newLine).
        append(trace[0])
        .toString()
    );
    // Starts at 1 because frame 0 was written with the header. Each frame is preceded by a
    // newline.
    for(int i = 1 ; i < numLines ; i++)
      sb.append(new StringBuilder(newLine).append(trace[i]).toString());
    
    return sb.toString();
  }
}
