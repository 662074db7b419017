/*
 * Carries the result of a file test: counts of valid and invalid files plus a message, set by the
 * constructor and read through getters.
 */
package com.zenlelio.app.a1.service;

public class FwFileTestResult {
    /**
     * Fields have package access, so code in this package can still change them after
     * construction.
     */
    int amount_of_valid_files;
    int amount_of_invalid_files;
    String message;

    public FwFileTestResult(int _amount_of_valid_files, int _amount_of_invalid_files, String _message) {
        amount_of_valid_files = _amount_of_valid_files;
        amount_of_invalid_files = _amount_of_invalid_files;
        message = _message;
    }

    public int get_amount_of_valid_files() { return amount_of_valid_files; }

    public int get_amount_of_invalid_files() { return amount_of_invalid_files;}

    public String get_message() { return message; }
}
