-- The APM precompute's database: every schema, table, column and view its SQL names.
-- One database, CDWWork, holds the CDW source and Dim tables, the test patients the loaders write,
-- the hf tables (Src, hfa) and the auto and advisory tables (dbo).

CREATE SCHEMA Dim;
CREATE SCHEMA Src;
CREATE SCHEMA hfa;
CREATE SCHEMA SPatient;
CREATE SCHEMA CPMReports;
CREATE SCHEMA Outpat;
CREATE SCHEMA Vital;
CREATE SCHEMA Chem;
CREATE SCHEMA RxOut;
CREATE SCHEMA HF;

-- Dimensions
CREATE TABLE Dim.ICD (Sta3n int, ICDSID int, ICDCode varchar(20), ICDDescription varchar(200));
CREATE TABLE Dim.CPT (Sta3n int, CPTSID int, CPTCode varchar(20), CPTName varchar(200));
CREATE TABLE Dim.LOINC (Sta3n int, LOINCSID int, LOINC varchar(20));
CREATE TABLE Dim.NationalDrug (Sta3n int, NationalDrugSID int, NationalDrugIEN varchar(20), DrugNameWithoutDose varchar(100), DrugNameWithDose varchar(100));
CREATE TABLE Dim.PlaceOfDisposition (Sta3n int, PlaceOfDispositionSID int, PlaceOfDispositionCode varchar(20));
CREATE TABLE Dim.HealthFactorType (Sta3n int, HealthFactorTypeSID int, HealthFactorType varchar(100));
CREATE TABLE Dim.Exam (Sta3n int, ExamSID int, ExamName varchar(100));

-- CDW source tables, as the test patient loaders write them
CREATE TABLE SPatient.SPatient (PatientSID int, Sta3n int, Gender varchar(10), Race varchar(50), PatientICN varchar(20),
  DateOfBirth datetime, PatientName varchar(100), PatientSSN varchar(20), DateOfDeath varchar(30), PatientIEN varchar(20));
CREATE TABLE CPMReports.GlobalProviderReport (PatientName varchar(100), Age75_AgeEligibleKey int, Sta3n int, PatientSID int,
  DM_AnnualA1c_PerformanceMeasureKey int, DMStatus int, IHDStatus int, HTNStatus int, A1cLessThan9_PerformanceMeasureKey int,
  AnnualLDL_PerformanceMeasureKey int, LDLLessThan100_PerformanceMeasureKey int, BP_PerformanceMeasureKey int,
  DM_AnnualRetinalExam_PerformanceMeasureKey int, DM_Nephropathy_Key int, Dia varchar(1), LDL varchar(1), BP varchar(1),
  ReportType varchar(10), AnyMeasure int);
CREATE TABLE Outpat.VDiagnosis (PatientSID int, Sta3n int, ICDSID int, ProblemListSID int, EventDateTime datetime,
  VisitDateTime datetime, VDiagnosisSID int, VDiagnosisIEN varchar(20), OpCode varchar(10));
CREATE TABLE Outpat.VExam (PatientSID int, Sta3n int, ExamSID int, Result varchar(50), VisitDateTime datetime);
CREATE TABLE Outpat.VProcedure (PatientSID int, Sta3n int, CPTSID int, VisitDateTime datetime);
CREATE TABLE Vital.VitalSign (PatientSID int, Sta3n int, VitalSignTakenDateTime datetime, VitalType varchar(50), Result varchar(50),
  ResultNumeric decimal(10,2), Systolic int, Diastolic int, LocationIEN varchar(20), EnteredInErrorFlag varchar(1),
  VitalSignSID int, VitalSignIEN varchar(20));
CREATE TABLE Chem.LabChem (PatientSID int, Sta3n int, LabChemTestName varchar(100), LabChemCompleteDateTime datetime,
  LabChemResultValue varchar(50), LabChemResultNumericValue decimal(18,4), LabChemSpecimenDateTime datetime, LabChemTestSID int,
  LabChemSID int, LRDFN int, LabChemIEN varchar(20), LabChemFieldNumber varchar(10), LOINCSID int);
CREATE TABLE RxOut.RxOutpat (PatientSID int, Sta3n int, RxOutpatSID int, RxNumber varchar(20), NationalDrugIEN varchar(20),
  IssueDate datetime, CancelDate varchar(30), RxStatus varchar(20), RxOutpatIEN varchar(20), IssueDateSID int, CancelDateSID int);
CREATE TABLE RxOut.RxOutpatFill (PatientSID int, Sta3n int, RxOutpatSID int, NationalDrugIEN varchar(20), NationalDrugSID int,
  DrugNameWithoutDose varchar(100), FillDateTime datetime, ReleaseDateTime datetime, ExpirationDate datetime, Qty decimal(10,2),
  QtyNumeric decimal(10,2), DaysSupply int, RxOutpatFillSID int, RxOutpatIEN varchar(20), FillType varchar(10), FillNumber int);
CREATE TABLE HF.HealthFactor (PatientSID int, Sta3n int, HealthFactorTypeSID int, HealthFactorDateTime datetime);

-- hf source tables
CREATE TABLE Src.SPatient (Sta3n int, PatientSID int, PatientIEN varchar(20), DateOfBirth datetime, Race varchar(50),
  Gender varchar(10), DateOfDeath datetime);
CREATE TABLE Src.VProcedure (Sta3n int, PatientSID int, VisitDateTime datetime, CPTSID int);
CREATE TABLE Src.VDiagnosis (Sta3n int, PatientSID int, VisitDateTime datetime, ICDSID int);
CREATE TABLE Src.InpatientDiagnosis (Sta3n int, PatientSID int, AdmitDateTime datetime, DischargeDateTime datetime, ICDSID int);
CREATE TABLE Src.Inpatient (InpatientSID int, Sta3n int, PatientSID int, AdmitDateTime datetime, DischargeDateTime datetime,
  DispositionType varchar(20), PlaceOfDispositionSID int, PrincipalDiagnosisICDSID int, LOSInService int);
CREATE TABLE Src.RxOutpat (Sta3n int, PatientSID int, RxNumber varchar(20), RxStatus varchar(20), IssueDate datetime,
  CancelDate datetime, ProviderSID int, NationalDrugSID int, NationalDrugIEN varchar(20));
CREATE TABLE Src.LabChem (Sta3n int, PatientSID int, LabChemSpecimenDateTime datetime, LOINCSID int,
  LabChemResultNumericValue decimal(18,4));
CREATE TABLE Src.PatientAllergies (PatientAllergiesSID int, Sta3n int, PatientSID int, OriginationDateTime datetime,
  Reactant varchar(100));
CREATE TABLE Src.PATIENT_ALLEX_REACTIONS_120_81 (PatientAllergiesSID int, ReactionIEN int);
CREATE TABLE Src.SIGNSYMPTOMS_120_83 (IEN int, Name varchar(100));
CREATE TABLE Src.VitalSign (Sta3n int, PatientSID int, VitalSignTakenDateTime datetime, VitalType varchar(50), Result varchar(50),
  Systolic int, Diastolic int);

-- hf maps and extract
CREATE TABLE hfa.AthenaMapCPT (CPT varchar(20), KBName varchar(100));
CREATE TABLE hfa.AthenaMapICD (ICD varchar(20), KBName varchar(100));
CREATE TABLE hfa.AthenaMapDrugs (NationalDrugIEN varchar(20), KBName varchar(100), DisplayName varchar(100));
CREATE TABLE hfa.AthenaMapLabs (LOINC varchar(20), KBName varchar(100));
CREATE TABLE hfa.AthenaMapVitals (Vital_Type varchar(50), KBName varchar(100));
CREATE TABLE hfa.AthenaMapAllergyReactant (Reactant varchar(100), KBName varchar(100));
CREATE TABLE hfa.AthenaMapAllergyReactions (Reaction varchar(100), KBName varchar(100));
CREATE TABLE hfa.AthenaMapPatientMovement (Code varchar(20), Category varchar(50), KBName varchar(100));
CREATE TABLE hfa.AthenaIMDemographics (Sta3n int, PatientSID int, PatientDFN varchar(20), DOB datetime, Race varchar(50),
  Sex varchar(10), DateOfDeath datetime);
CREATE TABLE hfa.AthenaDemographics (Sta3n int, PatientSID int, PatientDFN varchar(20), DOB datetime, Race varchar(50),
  Sex varchar(10), DateOfDeath datetime);
CREATE TABLE hfa.AthenaInpatient (InpatientSID int, Sta3n int, PatientSID int, AdmitDateTime datetime, DischargeDateTime datetime,
  DispositionType varchar(20), PlaceOfDispositionCode varchar(20), PrincipalDiagnosisICD varchar(20), LOSInService int,
  DateOfBirth datetime, Race varchar(50), Sex varchar(10), DateOfDeath datetime);
CREATE TABLE hfa.AthenaPrescriptionHistory (Sta3n int, PatientSID int, RxNumber varchar(20), RxStatus varchar(20),
  IssueDate datetime, CancelDate datetime, ProviderSID int, NationalDrugSID int, NationalDrugIEN varchar(20),
  DrugNameWithoutDose varchar(100), DrugNameWithDose varchar(100), KBName varchar(100), DisplayName varchar(100));
CREATE TABLE hfa.AthenaConditions (Sta3n int, PatientSID int, ICD varchar(20), Last_Date datetime, Beginning datetime,
  ICDDescription varchar(200));
CREATE TABLE hfa.AthenaProcedures (Sta3n int, PatientSID int, VisitDateTime datetime, CPTCode varchar(20), CPTName varchar(200),
  KBName varchar(100));
CREATE TABLE hfa.AthenaLabResults (Sta3n int, PatientSID int, LabChemSpecimenDateTime datetime, LOINC varchar(20),
  KBName varchar(100), ResultValue varchar(50));
CREATE TABLE hfa.AthenaAllergies (Sta3n int, PatientSID int, AllergyOrigDateTime datetime, VaReactant varchar(100),
  ReactantKBName varchar(100), VaReaction varchar(100), ReactionKBName varchar(100));
CREATE TABLE hfa.AthenaVitals (Sta3n int, PatientSID int, VitalTakenDateTime datetime, VitalKBName varchar(100), Value varchar(50));
CREATE TABLE hfa.AthenaEjectionFractions (Sta3n int, PatientSID int, EFValue varchar(20), EFLessThan40PercentFlag varchar(1),
  EFDateTime datetime);
-- The cohort: the outpatients of AthenaDemographics and the patients of AthenaInpatient
CREATE VIEW hfa.AthenaOutAndInPatients AS
  SELECT Sta3n, PatientSID FROM hfa.AthenaDemographics
  UNION
  SELECT Sta3n, PatientSID FROM hfa.AthenaInpatient;

-- auto maps and extract
CREATE TABLE dbo.AthenaMapICD (ICD varchar(20), KBName varchar(100));
CREATE TABLE dbo.AthenaMapLabs (LOINC varchar(20), KBName varchar(100));
CREATE TABLE dbo.AthenaMapVitals (Vital_Type varchar(50), KBName varchar(100));
CREATE TABLE dbo.AthenaMapDrugs (NationalDrugIEN varchar(20), KBName varchar(100));
CREATE TABLE dbo.AthenaPerformanceMeasure (Sta3n int, PatientSID int, PatientSSN varchar(20), PatientIEN varchar(20),
  PatientName varchar(100), DateOfBirth datetime, Race varchar(50), Gender varchar(10), BP_PerformanceMeasureKey int,
  DMStatus int, HTNStatus int, A1cLessThan9_PerformanceMeasureKey int, DM_Nephropathy_Key int,
  LDLLessThan100_PerformanceMeasureKey int, IHDStatus int);
CREATE TABLE dbo.AthenaDemographics (Sta3n int, PatientSID int, DOB datetime, Race varchar(50), Sex varchar(10));
CREATE TABLE dbo.AthenaConditions (Sta3n int, PatientSID int, ICD9_1 varchar(20), Last_Date datetime);
CREATE TABLE dbo.AthenaStudies (Sta3n int, PatientSID int, Lab varchar(100), Value varchar(50), Timestamp datetime);
CREATE TABLE dbo.AthenaVitals (Sta3n int, PatientSID int, Measurement varchar(100), Value varchar(50), Timestamp datetime);
CREATE TABLE dbo.AthenaPrescriptionActive (Sta3n int, PatientSID int, Ingredient varchar(100), RxStatus varchar(20),
  IssueDate datetime, DailyDose decimal(10,2));
CREATE TABLE dbo.AthenaHealthFactors (Sta3n int, PatientSID int, HealthFactor varchar(100), HealthFactorDateTime datetime);
CREATE TABLE dbo.AthenaExams (Sta3n int, PatientSID int, Exam varchar(100), Result varchar(50), ExamDateTime datetime);
CREATE TABLE dbo.AthenaProcedures (Sta3n int, PatientSID int, CPTCode varchar(20), VisitDateTime datetime);

-- Advisories
CREATE TABLE dbo.AthenaAdvKey (Sta3n varchar(10), PatientSID int, SSN varchar(20), PatientName varchar(100),
  GuidelineID varchar(100), HospitalizationID varchar(20), Assumption varchar(1000), Time varchar(30), StartTime varchar(30),
  StopTime varchar(30), AdvisoryID int);
CREATE TABLE dbo.AthenaAdvConclusion (FK_AdvisoryID int, Parameter varchar(200), Value varchar(1000));
CREATE TABLE dbo.AthenaAdvGoal (GoalHID hierarchyid, FK_AdvisoryID int, Goal varchar(1000), KB_Goal_ID varchar(100),
  Achieved varchar(100), ReasonForGoal varchar(1000), PatientData varchar(1000), PrimaryFlag varchar(1), FineGrainPriority int);
CREATE TABLE dbo.AthenaAdvCriterionEvaluation (CriterionPID int, FK_GoalHID hierarchyid, KB_Goal_ID int, CriterionID varchar(100),
  CriterionType varchar(100), Data varchar(1000), Criterion_Evaluation_Result varchar(1));
CREATE TABLE dbo.AthenaAdvMissingData (FK_CriterionPID varchar(20), CriterionID varchar(100), Parameter varchar(200),
  Evaluation_Result varchar(100));
CREATE TABLE dbo.AthenaAdvExclusion (FK_AdvisoryID int, KB_Goal_ID varchar(100), CriterionID varchar(100),
  CriterionType varchar(100), Data varchar(1000), Criterion_Evaluation_Result varchar(1));
CREATE TABLE dbo.AthenaAdvAction (ActionHID hierarchyid, FK_AdvisoryID int, FK_GoalHID hierarchyid, FK_DrugRecHID hierarchyid,
  ActionClass varchar(100), Description varchar(1000), Label varchar(1000), OverallQualityOfEvidence varchar(100),
  NetBenefit varchar(100), QualityOfEvidence varchar(100), GradeRecommendation varchar(100), FineGrainPriority int,
  Message varchar(2000), MessageType varchar(100), RuleInCriteria varchar(1000), OrderCode varchar(100),
  OrderCodingSystem varchar(100), OrderTestOrProcedure varchar(200), ReferralWhoTo varchar(200), WhenString varchar(200),
  WhenLowerNumber int, WhenLowerUnit varchar(50), WhenUpperNumber int, WhenUpperUnit varchar(50));
CREATE TABLE dbo.AthenaAdvReference (FK_ActionHID varchar(900), FK_EvalRelationHID varchar(900), Reference varchar(1000));
CREATE TABLE dbo.AthenaAdvDrugRecommendation (DrugRecHID hierarchyid, FK_AdvisoryID int, DrugActionType varchar(100),
  DrugClass varchar(100), DrugString varchar(1000), Preference varchar(100));
CREATE TABLE dbo.AthenaAdvDrugEvalRelation (EvalRelationHID hierarchyid, FK_DrugRecHID hierarchyid, RelationType varchar(100),
  ConditionOrDrug varchar(200), Substance varchar(200));
CREATE TABLE dbo.AthenaAdvDrugs (FK_DrugRecHID hierarchyid, DrugName varchar(200));
