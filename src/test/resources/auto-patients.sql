-- auto: 640_301 hypertensive non-diabetic with BP unmet, 640_302 diabetic with every measure unmet
-- (and a lab result that is not a number), 640_303 with nothing to do.
INSERT INTO Dim.ICD VALUES (640, 1, '401.9', 'Essential hypertension'), (640, 2, '250.00', 'Diabetes mellitus type II');
INSERT INTO Dim.LOINC VALUES (640, 10, '4548-4'), (640, 11, '2093-3');
INSERT INTO Dim.HealthFactorType VALUES (640, 50, 'CURRENT SMOKER');
INSERT INTO Dim.Exam VALUES (640, 60, 'DIABETIC EYE EXAM');
INSERT INTO Dim.CPT VALUES (640, 70, '99213', 'Office visit');
INSERT INTO dbo.AthenaMapICD VALUES ('401.9', 'Hypertension'), ('250.00', 'Diabetes_Mellitus');
INSERT INTO dbo.AthenaMapLabs VALUES ('4548-4', 'HbA1c'), ('2093-3', 'Cholesterol');
INSERT INTO dbo.AthenaMapVitals VALUES ('WEIGHT', 'Weight');
INSERT INTO dbo.AthenaMapDrugs VALUES ('4001', 'Lisinopril'), ('4002', 'Metformin');

INSERT INTO SPatient.SPatient (PatientSID, Sta3n, Gender, Race, DateOfBirth, PatientName, PatientSSN, PatientIEN) VALUES
  (301, 640, 'M', 'White', '1950-05-01', 'Doe,John', '000000301', '301'),
  (302, 640, 'F', 'Black', '1960-02-15', 'Roe,Jane', '000000302', '302'),
  (303, 640, 'M', 'White', '1970-07-01', 'Poe,Ed', '000000303', '303');
INSERT INTO CPMReports.GlobalProviderReport (PatientName, Sta3n, PatientSID, DMStatus, HTNStatus, IHDStatus,
  BP_PerformanceMeasureKey, A1cLessThan9_PerformanceMeasureKey, DM_Nephropathy_Key, LDLLessThan100_PerformanceMeasureKey) VALUES
  ('Doe,John', 640, 301, 0, 1, 0, 0, 1, 1, 1),
  ('Roe,Jane', 640, 302, 1, 0, 0, 0, 0, 0, 0),
  ('Poe,Ed', 640, 303, 0, 1, 0, 1, 0, 0, 0);

INSERT INTO Outpat.VDiagnosis (PatientSID, Sta3n, ICDSID, VisitDateTime) VALUES
  (301, 640, 1, '2012-03-01'), (302, 640, 2, '2012-04-01'), (303, 640, 1, '2012-04-02');
INSERT INTO Vital.VitalSign (PatientSID, Sta3n, VitalSignTakenDateTime, VitalType, Result, Systolic, Diastolic) VALUES
  (301, 640, '2012-06-01 09:30:00', 'Blood pressure', '158/67', 158, 67),
  (301, 640, '2012-06-01 09:30:00', 'WEIGHT', '180', NULL, NULL);
INSERT INTO Chem.LabChem (PatientSID, Sta3n, LabChemTestName, LabChemResultValue, LabChemSpecimenDateTime, LOINCSID) VALUES
  (302, 640, 'HEMOGLOBIN A1C', '9.5', '2012-05-01', 10),
  (302, 640, 'CHOLESTEROL', 'pending', '2012-05-02', 11);
INSERT INTO RxOut.RxOutpat (PatientSID, Sta3n, RxOutpatSID, NationalDrugIEN, IssueDate, RxStatus) VALUES
  (301, 640, 9001, '4001', '2012-02-25', 'ACTIVE'), (302, 640, 9002, '4002', '2012-03-25', 'ACTIVE');
INSERT INTO RxOut.RxOutpatFill (PatientSID, Sta3n, RxOutpatSID, NationalDrugIEN, FillDateTime, QtyNumeric, DaysSupply) VALUES
  (301, 640, 9001, '4001', '2012-03-01', 30, 30), (302, 640, 9002, '4002', '2012-03-30', 60, 30);
INSERT INTO HF.HealthFactor VALUES (301, 640, 50, '2012-01-01');
INSERT INTO Outpat.VExam VALUES (302, 640, 60, 'NORMAL', '2012-02-01');
INSERT INTO Outpat.VProcedure VALUES (301, 640, 70, '2012-03-01');
