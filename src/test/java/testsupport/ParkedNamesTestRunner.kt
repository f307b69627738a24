package testsupport

/** The earlier name of the parked-names runner; tests may use either. */
typealias ParkedNamesTestRunner = com.sysalor.quickart.testing.AppTestRunner
